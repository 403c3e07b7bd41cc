// Stand-in for androidx.core (ViewCompat, obfuscated) internal type K_2: only the members that FavouriteSwipeCallback.java calls; not used by the app's jobs.
package androidx.core.view;

import android.view.View;

public final class K_2 {
    public static float e(View view) {
        return view.getElevation();
    }

    public static void j(View view, float elevation) {
        view.setElevation(elevation);
    }
}
