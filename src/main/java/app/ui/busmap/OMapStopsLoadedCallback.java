/*
 * Stores stop lists loaded for a route on NextBusInfoOMapActivity: variant 0 receives the joint
 * route's stops, and any other variant the route's own stops. Once both lists are present, the
 * callback that runs second builds a RouteRefreshTask with 15 as its last argument. It records the
 * task as pendingTask, so OMapRouteCallback can unqueue it, and runs it immediately.
 */
package app.ui.busmap;

import tasks.RouteRefreshTask;

import com.google.android.material.snackbar.Snackbar;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusRoute;

import app.callback.EtaCallback;

import java.util.List;

public final class OMapStopsLoadedCallback implements EtaCallback {
    public final NextBusInfoOMapActivity activity;
    public final int variant;
    public final BusRoute route;

    public OMapStopsLoadedCallback(NextBusInfoOMapActivity nextBusInfoOMapActivity, BusRoute busRoute, int i) {
        this.variant = i;
        this.activity = nextBusInfoOMapActivity;
        this.route = busRoute;
    }

    @Override
    public final void onStopsLoaded(List list) {
        switch (this.variant) {
            case 0: {
                NextBusInfoOMapActivity nextBusInfoOMapActivity = this.activity;
                nextBusInfoOMapActivity.getClass();
                // Throws NullPointerException if the route has no joint route; a null list is
                // still written to the joint route.
                this.route.getJointBusRoute().setBusStops(list);
                // If the route's own stops are not loaded yet, return and let the other branch
                // start the refresh once they arrive.
                if (nextBusInfoOMapActivity.stops == null || nextBusInfoOMapActivity.stops.isEmpty()) {
                    return;
                }
                if (list == null) {
                    return;
                }
                RouteRefreshTask refreshTask = new RouteRefreshTask(nextBusInfoOMapActivity, this.route, nextBusInfoOMapActivity.stops, 15);
                nextBusInfoOMapActivity.pendingTask = refreshTask;
                refreshTask.run();
                return;
            }
            default: {
                NextBusInfoOMapActivity nextBusInfoOMapActivity = this.activity;
                nextBusInfoOMapActivity.getClass();
                this.route.setBusStops(list);
                nextBusInfoOMapActivity.stops = list;
                // Example: 8 stops and no joint route start the refresh, while 8 stops with joint
                // stops still null wait for the joint branch.
                if (list != null && !list.isEmpty()) {
                    BusRoute busRoute = this.route;
                    if (busRoute.getJointBusRoute() == null || (busRoute.getJointBusRoute() != null && busRoute.getJointBusRoute().getBusStops() != null)) {
                        RouteRefreshTask refreshTask = new RouteRefreshTask(nextBusInfoOMapActivity, busRoute, list, 15);
                        nextBusInfoOMapActivity.pendingTask = refreshTask;
                        refreshTask.run();
                        return;
                    }
                }
                // An empty or null list on a route without a joint route shows the no_result
                // snackbar; with a joint route nothing is shown.
                if (this.route.getJointBusRoute() == null) {
                    Snackbar.make(nextBusInfoOMapActivity, nextBusInfoOMapActivity.findViewById(android.R.id.content), nextBusInfoOMapActivity.getString(R.string.no_result), Snackbar.LENGTH_LONG).show();
                    return;
                }
                return;
            }
        }
    }
}
