/*
 * Starts a drag on ACTION_DOWN through the adapter's ItemTouchHelper and always returns false, so
 * the touch still reaches other handlers. Modes 0 and 1 expect a StopRecyclerAdapter with a
 * StopViewHolder; any other mode expects a FavouriteAdapter with a FavouriteViewHolder. If the
 * constructor arguments do not match the mode, the cast fails with ClassCastException at the first
 * touch, not at construction.
 */
package app.nextbus.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class StopTouchListener implements View.OnTouchListener {

    public final int mode;
    public final RecyclerView.Adapter target;
    public final RecyclerView.ViewHolder holder;

    public StopTouchListener(RecyclerView.Adapter obj, RecyclerView.ViewHolder viewHolder, int type) {
        mode = type;
        target = obj;
        holder = viewHolder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Modes 0 and 1 behave identically: both cast to StopRecyclerAdapter and read its callback
        // field.
        switch (this.mode) {
            case 0:

                StopRecyclerAdapter adapter1 = (StopRecyclerAdapter)this.target;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ItemTouchHelper callback1 = adapter1.callback;
                    if (callback1 != null) {
                        callback1.startDrag((StopViewHolder)this.holder);
                    }
                }
                // A null callback means no drag starts, but the touch is still reported as
                // unconsumed.
                return false;

            case 1:

                StopRecyclerAdapter adapter2 = (StopRecyclerAdapter)this.target;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ItemTouchHelper callback2 = adapter2.callback;
                    if (callback2 != null) {
                        callback2.startDrag((StopViewHolder)this.holder);
                    }
                }
                return false;

        }

        // Every mode other than 0 or 1 reads touchHelper from FavouriteAdapter instead.
        FavouriteAdapter adapter3 = (FavouriteAdapter)this.target;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ItemTouchHelper callback3 = adapter3.touchHelper;
            if (callback3 != null) {
                callback3.startDrag((FavouriteViewHolder)this.holder);
            }
        }
        return false;
    }
}
