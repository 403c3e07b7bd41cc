/*
 * Receives a favourites list for NextBusInfoOMapActivity and passes the first favourite's route
 * and stop to AppUtils.languageListener.checkFavouriteRoute. Both variant branches do the same.
 */
package app.ui.busmap;

import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusFavourite;

import app.callback.StopListCallback;
import app.util2.AppUtils;

import java.util.ArrayList;

public final class OMapFavouriteCallback implements StopListCallback {
    public final NextBusInfoOMapActivity activity;
    public final int variant;

    public OMapFavouriteCallback(NextBusInfoOMapActivity nextBusInfoOMapActivity, int i) {
        this.variant = i;
        this.activity = nextBusInfoOMapActivity;
    }

    @Override
    public final void onStopsLoaded(ArrayList arrayList) {
        switch (this.variant) {
            case 0: {
                NextBusInfoOMapActivity nextBusInfoOMapActivity = this.activity;
                if (arrayList != null) {
                    // The first element is read and cast twice. A null entry fails on getRoute(),
                    // and an empty list throws IndexOutOfBoundsException from get(0).
                    AppUtils.languageListener.checkFavouriteRoute(nextBusInfoOMapActivity, ((BusFavourite) arrayList.get(0)).getRoute(), ((BusFavourite) arrayList.get(0)).getStop());
                    return;
                }
                // With a null list only getClass() runs, and it throws NullPointerException only
                // when the activity is null.
                nextBusInfoOMapActivity.getClass();
                return;
            }
            default: {
                NextBusInfoOMapActivity nextBusInfoOMapActivity = this.activity;
                if (arrayList != null) {
                    AppUtils.languageListener.checkFavouriteRoute(nextBusInfoOMapActivity, ((BusFavourite) arrayList.get(0)).getRoute(), ((BusFavourite) arrayList.get(0)).getStop());
                    return;
                }
                nextBusInfoOMapActivity.getClass();
                return;
            }
        }
    }
}
