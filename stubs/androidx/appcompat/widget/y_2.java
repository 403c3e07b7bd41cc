// Stand-in for androidx.appcompat (obfuscated class, R8-merged with a list row holder) internal type y_2: only the members that RouteListAdapter.java calls; not used by the app's jobs.
package androidx.appcompat.widget;

import android.view.View;

public class y_2 {
    public View a;
    public View b;
    public View c;
    public View d;
    public View e;
    public View f;
}
