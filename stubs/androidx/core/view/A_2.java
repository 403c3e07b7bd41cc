// Stand-in for androidx.core (obfuscated IME show runnable) internal type A_2: only the members that SupportAdapter.java calls; not used by the app's jobs.
package androidx.core.view;

import android.view.View;

public class A_2 implements Runnable {
    public final int kind;
    public final View view;

    public A_2(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void run() {
    }
}
