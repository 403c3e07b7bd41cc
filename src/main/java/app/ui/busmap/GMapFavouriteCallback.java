/*
 * Receives a loaded favourites list for NextBusInfoGMapActivity and asks
 * AppUtils.languageListener.checkFavouriteRoute to check the first favourite's route and stop.
 * That entry sits in the activity's pendingFavourite during the call and is cleared afterwards.
 * StopLongClickListener creates this callback with variant 1.
 */
package app.ui.busmap;

import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.model.BusFavourite;

import app.callback.StopListCallback;
import app.util2.AppUtils;

import java.util.ArrayList;

public final class GMapFavouriteCallback implements StopListCallback {
    public final NextBusInfoGMapActivity activity;
    /**
     * Chooses a switch branch, but both branches run identical steps, so any value behaves the
     * same.
     */
    public final int variant;

    public GMapFavouriteCallback(NextBusInfoGMapActivity nextBusInfoGMapActivity, int i) {
        this.variant = i;
        this.activity = nextBusInfoGMapActivity;
    }

    @Override
    public final void onStopsLoaded(ArrayList arrayList) {
        switch (this.variant) {
            case 0: {
                NextBusInfoGMapActivity nextBusInfoGMapActivity = this.activity;
                // getClass() on the activity throws NullPointerException if none was supplied,
                // before the list is examined.
                nextBusInfoGMapActivity.getClass();
                // A null list is ignored. A non-null list must hold at least one element, because
                // get(0) throws IndexOutOfBoundsException on an empty one.
                if (arrayList != null) {
                    nextBusInfoGMapActivity.pendingFavourite = (BusFavourite) arrayList.get(0);
                    if (nextBusInfoGMapActivity.pendingFavourite != null) {
                        AppUtils.languageListener.checkFavouriteRoute(nextBusInfoGMapActivity, nextBusInfoGMapActivity.pendingFavourite.getRoute(), nextBusInfoGMapActivity.pendingFavourite.getStop());
                        // Reset to null once checkFavouriteRoute returns, so the field does not
                        // keep the favourite afterwards.
                        nextBusInfoGMapActivity.pendingFavourite = null;
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                NextBusInfoGMapActivity nextBusInfoGMapActivity = this.activity;
                nextBusInfoGMapActivity.getClass();
                if (arrayList != null) {
                    nextBusInfoGMapActivity.pendingFavourite = (BusFavourite) arrayList.get(0);
                    if (nextBusInfoGMapActivity.pendingFavourite != null) {
                        AppUtils.languageListener.checkFavouriteRoute(nextBusInfoGMapActivity, nextBusInfoGMapActivity.pendingFavourite.getRoute(), nextBusInfoGMapActivity.pendingFavourite.getStop());
                        nextBusInfoGMapActivity.pendingFavourite = null;
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
