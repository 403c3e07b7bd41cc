// Stand-in for androidx.core (ViewCompat tag map holder, obfuscated) internal type U_2: only the members that FavouriteSwipeCallback.java calls; not used by the app's jobs.
package androidx.core.view;

import java.util.WeakHashMap;

public final class U_2 {
    public static WeakHashMap a = new WeakHashMap();
}
