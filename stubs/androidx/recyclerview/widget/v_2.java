// Stand-in for androidx.recyclerview (ItemTouchHelper.Callback, obfuscated) internal type v_2: only the members that FavouriteSwipeCallback.java calls; not used by the app's jobs.
package androidx.recyclerview.widget;

public abstract class v_2 {
    public int a;
}
