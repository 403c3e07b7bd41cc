/*
 * Opens the stop dialog when a stop row is long-pressed on either bus map activity, picked by
 * variant as in RouteItemClickListener. The pressed stop and the route go to
 * busService.showStopDialog, along with a new variant-1 favourite callback for the same activity.
 */
package app.ui.busmap;

import android.view.View;
import android.widget.AdapterView;

import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public final class StopLongClickListener implements AdapterView.OnItemLongClickListener {
    public final AppCompatActivity host;
    public final int variant;
    public final BusRoute route;
    public final List stops;

    public StopLongClickListener(AppCompatActivity mapHost, List list, BusRoute busRoute, int i) {
        this.variant = i;
        this.host = mapHost;
        this.stops = list;
        this.route = busRoute;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.variant) {
            case 0: {
                NextBusInfoGMapActivity nextBusInfoGMapActivity = (NextBusInfoGMapActivity) this.host;
                nextBusInfoGMapActivity.getClass();
                // The adapter position indexes the stops list directly, so the list must follow
                // the adapter's order; an out-of-range position throws.
                BusStop busStop = (BusStop) this.stops.get(i);
                nextBusInfoGMapActivity.busService.showStopDialog(this.route, busStop, new GMapFavouriteCallback(nextBusInfoGMapActivity, 1));
                // Returning true marks the long press as handled.
                return true;
            }
            default: {
                NextBusInfoOMapActivity nextBusInfoOMapActivity = (NextBusInfoOMapActivity) this.host;
                nextBusInfoOMapActivity.getClass();
                BusStop busStop = (BusStop) this.stops.get(i);
                nextBusInfoOMapActivity.busService.showStopDialog(this.route, busStop, new OMapFavouriteCallback(nextBusInfoOMapActivity, 1));
                return true;
            }
        }
    }
}
