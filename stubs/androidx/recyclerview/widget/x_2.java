// Stand-in for androidx.recyclerview (ItemTouchHelper, obfuscated) internal type x_2: only the members that DispatchTask.java and FavouriteAdapter.java call; not used by the app's jobs.
package androidx.recyclerview.widget;

import java.util.List;

import favourite.ui.FavouriteSwipeCallback;

public class x_2 {
    public FavouriteSwipeCallback m;
    public List p;
    public RecyclerView r;
}
