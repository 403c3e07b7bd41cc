/*
 * Long-click listener that keeps its adapter and discards the position it is given; it does no
 * work on a long press.
 */
package app.nextbus.ui;

import android.view.View;

public final class StopLongClickListener implements View.OnLongClickListener {

    public final StopRecyclerAdapter adapter;

    public StopLongClickListener(StopRecyclerAdapter adapter, int pos) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Long presses are not consumed.
        return false;
    }
}
