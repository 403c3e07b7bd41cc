/*
 * Receives the stops of a route and passes them on to the next callback. In reverse mode it first
 * collects them into a shared result list and requests the opposite bound, handing the
 * continuation to EtaService. Otherwise it may merge the route's own stops in before forwarding. A
 * null stop list is passed straight through as null.
 */
package nextbus.parse;

import app.belvario.BusEtaHelper;
import app.callback.EtaCallback;
import app.time.Clock;

import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.EtaService;

import java.util.ArrayList;
import java.util.List;

public final class RouteStopsCallback implements EtaCallback {
    public final BusEtaHelper holder;
    public final EtaCallback callback;
    public final boolean includeReverse;
    public final ArrayList results;
    public final BusRoute route;

    public RouteStopsCallback(BusEtaHelper busEtaHelper, EtaCallback etaCallback, boolean z, ArrayList arrayList, BusRoute busRoute) {
        this.holder = busEtaHelper;
        this.callback = etaCallback;
        this.includeReverse = z;
        this.results = arrayList;
        this.route = busRoute;
    }

    @Override // app.callback.EtaCallback
    public final void onStopsLoaded(List stopList) {
        final BusEtaHelper busEtaHelper = this.holder;
        busEtaHelper.getClass();
        final EtaCallback etaCallback = this.callback;
        // A failed load ends the chain here, so no reverse request is made.
        if (stopList == null) {
            etaCallback.onStopsLoaded(null);
            return;
        }
        final boolean z = this.includeReverse;
        final BusRoute busRoute = this.route;
        if (z) {
            final ArrayList arrayList = this.results;
            // The first bound's stops go into the shared list before the second request, so they
            // come first in it.
            arrayList.addAll(stopList);
            EtaService etaService = (EtaService) busEtaHelper.service;
            int company = busRoute.getCompany();
            String route = busRoute.getRoute();
            // getBound must not return null, since equals is called on it.
            String bound = busRoute.getBound();
            // request the stops of the opposite bound
            String str = bound.equals("O") ? "I" : "O";
            // The continuation receives the shared list, the route and the final callback, so the
            // result of the second request can be combined with the first.
            com.google.firebase.crashlytics.internal.concurrency.a_2 reverseCallback = new com.google.firebase.crashlytics.internal.concurrency.a_2(arrayList, busRoute, etaCallback, 24);
            // The method returns right after starting the reverse request, and the final callback
            // is left to that request's continuation.
            etaService.fetchCtbRouteStops(company, route, str, reverseCallback, null);
            return;
        }
        // Only routes with a positive td_id that already carry a non-empty stop list are merged.
        if (busRoute.td_id > 0) {
            List<BusStop> busStops = busRoute.busStops;
            if (busStops != null && !busStops.isEmpty()) {
                stopList = Clock.mergeStops(busRoute.busStops, stopList, 50, true);
            }
        }
        // In the forward case the callback gets either the merged list or the list as received.
        etaCallback.onStopsLoaded(stopList);
    }
}
