package tasks;

import android.app.Activity;

import com.ralriria.nextbus.model.BusRoute;

import java.util.List;

import app.filter.DispatchRunnable;

/**
 * Draws a route's stops, markers and stop list on a route map screen: kind 14 on the Google map
 * activity, 15 on the osmdroid one.
 */
public final class RouteRefreshTask implements Runnable {
    public final Activity activity;
    public final BusRoute route;
    public final List stops;
    public final int kind;

    public RouteRefreshTask(Activity activity, BusRoute route, List stops, int kind) {
        this.activity = activity;
        this.route = route;
        this.stops = stops;
        this.kind = kind;
    }

    @Override
    public void run() {
        new DispatchRunnable(this, route, stops, kind == 14 ? 20 : 21).run();
    }
}
