// Stand-in for androidx.core (WindowInsetsControllerCompat.Impl30, obfuscated) internal type C_2: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsetsController;

public class C_2 {
    public final View a;
    public final int kind;
    public View c;
    public WindowInsetsController d;

    public C_2(View view, int kind) {
        this.a = view;
        this.kind = kind;
    }
}
