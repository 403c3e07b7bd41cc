/*
 * Handles taps on favourite rows for two adapters, chosen by mode: 0 for FavouriteAdapter route
 * favourites, and any other value for StopRecyclerAdapter stop favourites. For a route, it fills a
 * missing fare and fare-stop data from BusEtaHelper's cached copy, for both the route and its
 * joint route. It then opens a map activity with the route as an extra, picking the screen from
 * Play availability and the "map" preference. For a stop, it builds a wildcard route for the
 * stop's company and either hands off to the Firebase joint-route loader or runs
 * DelayedTaskRunnable at once. In both branches the favourite is read from the controller's
 * favourites list at the position fixed when the listener was made.
 */
package app.nextbus.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.belvario.BusEtaHelper;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.FirebaseDataService;
import favourite.ui.FavouriteBundle;
import app.setting.listener.CallbackRouter;
import listeners.DelayedTaskRunnable;
import app.util2.AppUtils;

import java.util.List;

public final class FavouriteClickListener implements View.OnClickListener {

    // 0: route favourite row, otherwise stop favourite row
    public final int mode;
    /**
     * Cast in onClick to FavouriteAdapter or StopRecyclerAdapter according to mode, so the mode
     * must match the adapter passed in or the cast throws ClassCastException.
     */
    public final RecyclerView.Adapter adapter;
    public final int position;

    public FavouriteClickListener(RecyclerView.Adapter adapter, int position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        FavouriteBundle controller;
        switch (mode) {
            case 0 -> {final var fa = (FavouriteAdapter) adapter;
                    // Taps are ignored in edit mode or before favouriteList is set; the condition
                    // also assigns the controller.
                    if (!fa.editMode && (controller = fa.favouriteList) != null) {
                        final var f = controller.fragment;
                        final var route = ((BusFavourite) controller.favourites.get(position)).getRoute();
                        if (route != null) {
                            // A fare of zero or less counts as not loaded, and only then is the
                            // cache consulted. The fare is always copied, td_id only if it is
                            // still 0, and td_bound, td_id and tdFareStops are replaced together
                            // only when the route has no fare stops. Example: a route with fare 0,
                            // td_id 0 and an empty tdFareStops ends with all four values taken
                            // from the cached route.
                            if (route.getFare() <= 0) {
                                final BusRoute cached = BusEtaHelper.findCachedRoute(route);
                                if (cached != null) {
                                    route.setFare(cached.getFare());
                                    if (route.getTd_id() == 0) {
                                        route.setTd_id(cached.getTd_id());
                                    }
                                    List<BusStop> tdFareStops = route.tdFareStops;
                                    if (tdFareStops == null || tdFareStops.isEmpty()) {
                                        route.td_bound = cached.td_bound;
                                        route.td_id = cached.td_id;
                                        route.tdFareStops = cached.tdFareStops;
                                    }
                                }
                            }
                            // The joint route gets the same cache fill-in, applied to the object
                            // returned by getJointBusRoute, and is then set back on the route.
                            if (route.getJointBusRoute() != null && route.getJointBusRoute().getFare() <= 0) {
                                final BusRoute jointBusRoute = route.getJointBusRoute();
                                final BusRoute cached = BusEtaHelper.findCachedRoute(jointBusRoute);
                                if (cached != null) {
                                    jointBusRoute.setFare(cached.getFare());
                                    if (jointBusRoute.getTd_id() == 0) {
                                        jointBusRoute.setTd_id(cached.getTd_id());
                                    }
                                    List<BusStop> tdFareStops = jointBusRoute.tdFareStops;
                                    if (tdFareStops == null || tdFareStops.isEmpty()) {
                                        jointBusRoute.td_bound = cached.td_bound;
                                        jointBusRoute.td_id = cached.td_id;
                                        jointBusRoute.tdFareStops = cached.tdFareStops;
                                    }
                                }
                                route.setJointBusRoute(jointBusRoute);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("BusRoute", route);
                            final var context = f.getContext();
                            // The Google map screen is used only when Play services are available
                            // and the "map" preference is absent or equals 2. Example: a stored
                            // map value of 1, or no Play services, opens NextBusInfoOMapActivity.
                            if (AppUtils.isGooglePlayAvailable(context)
                                    && (!f.prefs.contains("map")
                                    || (f.prefs.contains("map") && f.prefs.getInt("map", 2) == 2))) {
                                intent.setClass(f.getActivity(), NextBusInfoGMapActivity.class);
                            } else {
                                intent.setClass(f.getActivity(), NextBusInfoOMapActivity.class);
                            }
                            f.getActivity().startActivity(intent);
                        }
                    }
                }
            // Each break leaves the switch and drops the tap when the stop adapter has no
            // itemHelper, is in edit mode, or its fragment's loaded flag is true.
            default -> {final BusStop stop;
                final var stopAdapter = (StopRecyclerAdapter) adapter;
                if (stopAdapter.itemHelper == null || stopAdapter.editMode) break;
                controller = stopAdapter.itemHelper;
                if (controller.fragment.loaded) break;
                stop = ((BusFavourite) controller.favourites.get(position)).getStop();
                // The route "*" carries only the stop's company; for company 1 it also takes the
                // stop's via-route as co and the stop's route colour.
                final var route = new BusRoute();
                route.setCompany(stop.getCompany());
                route.setRoute("*");
                if (stop.getCompany() == 1) {
                    route.setCo(stop.getViaRoute());
                    route.colour = stop.getRouteColour();
                }
                final var f = controller.fragment;
                // When Firebase can be used and languageListener is set, the joint route is
                // loaded first and CallbackRouter continues from there. The return stops
                // DelayedTaskRunnable from running as well. In every other case the task runs
                // directly.
                if (!AppUtils.isCannotUseFirebase(f.getActivity())) {
                    final FirebaseDataService takeoverListener = AppUtils.languageListener;
                    if (takeoverListener != null) {
                        takeoverListener.loadJointBusRoute(stop.getCompany(),
                                stop.getStop(),
                                new CallbackRouter(f, stop, route, view, 16));
                        return;
                    }
                }
                // Runs synchronously on the click thread with mode 11.
                new DelayedTaskRunnable(f, view, route, stop, 11).run();
            }
        }
    }
}
