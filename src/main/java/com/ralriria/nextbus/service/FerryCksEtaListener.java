/*
 * Holds the inputs of a ferry ETA request, including a date format, and on Volley's response
 * forwards them with the body to a DataGovService method in the order that method expects.
 */
package com.ralriria.nextbus.service;

import com.android.volley.Response;
import com.ralriria.nextbus.callback.BusETACallback;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.text.SimpleDateFormat;
import java.util.List;

public final class FerryCksEtaListener implements Response.Listener {
    public final DataGovService service;
    public final SimpleDateFormat format;
    public final List etaList;
    public final List stopList;
    public final BusETACallback callback;
    public final BusRoute route;
    public final BusStop stop;

    public FerryCksEtaListener(DataGovService service, SimpleDateFormat format, List etaList, List stopList, BusETACallback callback, BusRoute route, BusStop stop) {
        this.service = service;
        this.format = format;
        this.etaList = etaList;
        this.stopList = stopList;
        this.callback = callback;
        this.route = route;
        this.stop = stop;
    }

    @Override
    public final void onResponse(Object obj) {
        // The body is cast to String because the raw listener receives Object; this argument order
        // differs from the bus listener and must match the target method.
        this.service._lambda$getFerryCksETA$85$com_ralriria_nextbus_service_DataGovService(this.format, this.etaList, this.stopList, this.callback, this.route, this.stop, (String) obj);
    }
}
