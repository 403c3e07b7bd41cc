/*
 * Serves NextBusInfoGMapActivity in two roles for one route. As an activity-result callback taking
 * a Boolean, it starts a last-location fetch when the result is true and the stops are ready. As a
 * success listener taking a Location, it stores the location and rebinds the three text views.
 * Both paths hand the same route, views and EtaService back to the activity.
 */
package app.ui.busmap;

import android.location.Location;
import android.os.Handler;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.service.EtaService;

import androidx.activity.result.ActivityResultCallback;

public final class GMapRouteCallback implements ActivityResultCallback, OnSuccessListener {
    public final NextBusInfoGMapActivity activity;
    public final TextView headerView;
    public final TextView statusView;
    public final TextView subtitleView;
    public final EtaService stopLocator;
    public final BusRoute route;

    public GMapRouteCallback(NextBusInfoGMapActivity activity, BusRoute route, TextView headerView, TextView subtitleView, TextView statusView, EtaService etaRepository) {
        this.activity = activity;
        this.route = route;
        this.headerView = headerView;
        this.subtitleView = subtitleView;
        this.statusView = statusView;
        this.stopLocator = etaRepository;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // A null result throws NullPointerException when unboxed below.
        Boolean bool = (Boolean) obj;
        NextBusInfoGMapActivity nextBusInfoGMapActivity = this.activity;
        nextBusInfoGMapActivity.findViewById(android.R.id.content);
        if (bool.booleanValue() && nextBusInfoGMapActivity.stops != null && !nextBusInfoGMapActivity.stops.isEmpty()) {
            BusRoute busRoute = this.route;
            // Ready means the route is non-null and either has no joint route or its joint route
            // already holds a stop list; for example, a joint route with null stops blocks the
            // fetch.
            if (busRoute != null && (busRoute.getJointBusRoute() == null || (busRoute.getJointBusRoute() != null && busRoute.getJointBusRoute().getBusStops() != null))) {
                Handler handler = nextBusInfoGMapActivity.handler;
                // Removes any queued run of pendingTask from the handler before the new fetch
                // starts.
                if (handler != null && nextBusInfoGMapActivity.pendingTask != null) {
                    handler.removeCallbacks(nextBusInfoGMapActivity.pendingTask);
                }
                nextBusInfoGMapActivity.fetchLastLocation(busRoute, this.headerView, this.subtitleView, this.statusView, this.stopLocator);
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        Location location = (Location) obj;
        NextBusInfoGMapActivity nextBusInfoGMapActivity = this.activity;
        // A null location leaves the activity's stored location and its views unchanged.
        if (location == null) {
            nextBusInfoGMapActivity.getClass();
            return;
        }
        nextBusInfoGMapActivity.location = location;
        nextBusInfoGMapActivity.bindRouteViews(this.route, this.headerView, this.subtitleView, this.statusView, this.stopLocator);
    }
}
