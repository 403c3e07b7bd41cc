/*
 * Carries the state of one bus ETA request until Volley delivers its response body, then passes
 * that body with the stored route ID, lists, stop, route, stop IDs and callback to a
 * DataGovService method.
 */
package com.ralriria.nextbus.service;

import com.android.volley.Response;
import com.ralriria.nextbus.callback.BusETACallback;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.util.List;

public final class BusEtaListener implements Response.Listener {
    public final DataGovService service;
    public final String routeId;
    /**
     * Held by reference; the constructor copies nothing.
     */
    public final List etaList;
    public final List stopList;
    public final BusStop stop;
    public final BusRoute route;
    public final String[] stopIds;
    public final BusETACallback callback;

    public BusEtaListener(DataGovService service, String routeId, List etaList, List stopList, BusStop stop, BusRoute route, String[] stopIds, BusETACallback callback) {
        this.service = service;
        this.routeId = routeId;
        this.etaList = etaList;
        this.stopList = stopList;
        this.stop = stop;
        this.route = route;
        this.stopIds = stopIds;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object obj) {
        // Raw listener type: the body arrives as Object and is cast to String, which throws if the
        // request delivers anything else.
        this.service._lambda$getBusETA$20$com_ralriria_nextbus_service_DataGovService(this.routeId, this.etaList, this.stopList, this.stop, this.route, this.stopIds, this.callback, (String) obj);
    }
}
