/*
 * Bundles a ferry ETA request's date format, lists, callback, route, stop and direction, and when
 * Volley delivers the response hands all of them plus the body to a DataGovService method.
 */
package com.ralriria.nextbus.service;

import com.android.volley.Response;
import com.ralriria.nextbus.callback.BusETACallback;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.text.SimpleDateFormat;
import java.util.List;

public final class FerryHkkfEtaListener implements Response.Listener {
    public final DataGovService service;
    public final SimpleDateFormat format;
    public final List etaList;
    public final List stopList;
    public final BusETACallback callback;
    public final BusRoute route;
    public final BusStop stop;
    /**
     * Unlike the other ferry listener, this one also carries a direction string, passed last
     * before the body.
     */
    public final String direction;

    public FerryHkkfEtaListener(DataGovService service, SimpleDateFormat format, List etaList, List stopList, BusETACallback callback, BusRoute route, BusStop stop, String direction) {
        this.service = service;
        this.format = format;
        this.etaList = etaList;
        this.stopList = stopList;
        this.callback = callback;
        this.route = route;
        this.stop = stop;
        this.direction = direction;
    }

    @Override
    public final void onResponse(Object obj) {
        // Casts the Object body to String; any other response type throws ClassCastException.
        this.service._lambda$getFerryHkkfETA$92$com_ralriria_nextbus_service_DataGovService(this.format, this.etaList, this.stopList, this.callback, this.route, this.stop, this.direction, (String) obj);
    }
}
