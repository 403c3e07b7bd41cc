// Stand-in for androidx.appcompat (CascadingMenuPopup, obfuscated) internal type g_2: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package androidx.appcompat.view.menu;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class g_2 {
    public Handler s;
    public List u = new ArrayList();
}
