/*
 * Result and location callbacks for one route on NextBusInfoOMapActivity. A true Boolean from the
 * activity result starts the activity's last-location fetch once the route's stops are ready. A
 * non-null Location delivered to onSuccess is saved on the activity and used to rebind the header,
 * subtitle and status views. Unlike GMapRouteCallback, no EtaService is passed along.
 */
package app.ui.busmap;

import android.location.Location;
import android.os.Handler;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusRoute;

import androidx.activity.result.ActivityResultCallback;

public final class OMapRouteCallback implements ActivityResultCallback, OnSuccessListener {
    public final NextBusInfoOMapActivity activity;
    public final TextView headerView;
    public final TextView statusView;
    public final TextView subtitleView;
    public final BusRoute route;

    public OMapRouteCallback(NextBusInfoOMapActivity nextBusInfoOMapActivity, BusRoute busRoute, TextView headerView, TextView subtitleView, TextView statusView) {
        this.activity = nextBusInfoOMapActivity;
        this.route = busRoute;
        this.headerView = headerView;
        this.subtitleView = subtitleView;
        this.statusView = statusView;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // The cast and the unboxing throw if the result is null or not a Boolean.
        Boolean bool = (Boolean) obj;
        NextBusInfoOMapActivity nextBusInfoOMapActivity = this.activity;
        nextBusInfoOMapActivity.findViewById(android.R.id.content);
        // A false result, or a stops list on the activity that is null or empty, ends the callback
        // without a fetch.
        if (bool.booleanValue() && nextBusInfoOMapActivity.stops != null && !nextBusInfoOMapActivity.stops.isEmpty()) {
            BusRoute busRoute = this.route;
            // The joint-route test reduces to: no joint route, or a joint route whose stop list is
            // non-null.
            if (busRoute != null && (busRoute.getJointBusRoute() == null || (busRoute.getJointBusRoute() != null && busRoute.getJointBusRoute().getBusStops() != null))) {
                Handler handler = nextBusInfoOMapActivity.handler;
                // Any queued run of pendingTask is removed from the handler before fetching.
                if (handler != null && nextBusInfoOMapActivity.pendingTask != null) {
                    handler.removeCallbacks(nextBusInfoOMapActivity.pendingTask);
                }
                nextBusInfoOMapActivity.fetchLastLocation(busRoute, this.headerView, this.subtitleView, this.statusView);
            }
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        Location location = (Location) obj;
        NextBusInfoOMapActivity nextBusInfoOMapActivity = this.activity;
        if (location == null) {
            nextBusInfoOMapActivity.getClass();
            return;
        }
        nextBusInfoOMapActivity.location = location;
        nextBusInfoOMapActivity.bindRouteViews(this.route, this.headerView, this.subtitleView, this.statusView);
    }
}
