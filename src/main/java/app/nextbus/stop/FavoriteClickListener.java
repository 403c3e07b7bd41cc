/*
 * Click handler that opens the info web page for one stop, using the StopFragment and stop id
 * given at construction.
 */
package app.nextbus.stop;

import android.view.View;

import com.ralriria.nextbus.ui.stop.StopFragment;

public final class FavoriteClickListener implements View.OnClickListener {
    public final int kind;
    public final StopFragment fragment;
    public final Long stopId;

    public FavoriteClickListener(StopFragment stopFragment, Long l, int i) {
        kind = i;
        this.fragment = stopFragment;
        this.stopId = l;
    }

    @Override
    public final void onClick(View view) {
        // Every kind value leads to openInfoWeb with the stored id, which is a boxed Long and so
        // may be null.
        switch (this.kind) {
            case 0:
                this.fragment.openInfoWeb(this.stopId);
                break;
            default:
                this.fragment.openInfoWeb(this.stopId);
                break;
        }
    }
}
