package com.ralriria.nextbus.service;

import callback.EtaResultCallback;
import com.android.volley.Response;

import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the arguments of one stop-route request so the response can be handed back to the service
 * with the same batch counter, index and language list.
 */
public final class StopRouteCallback implements Response.Listener {

    public final EtaService service;

    public final String routeNo;

    public final List routes;

    public final List stops;

    public final BusStop stop;

    public final BusRoute route;

    public final SimpleDateFormat dateFormat;

    public final AtomicInteger pending;

    public final int index;

    public final String[] languages;

    public final EtaResultCallback callback;

    public StopRouteCallback(EtaService service, String routeNo, List routes, List stops, BusStop stop, BusRoute route, SimpleDateFormat dateFormat, AtomicInteger pending, int index, String[] languages, EtaResultCallback callback) {
        this.service = service;
        this.routeNo = routeNo;
        this.routes = routes;
        this.stops = stops;
        this.stop = stop;
        this.route = route;
        this.dateFormat = dateFormat;
        this.pending = pending;
        this.index = index;
        this.languages = languages;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object rawResponse) {
        String response = (String) rawResponse;
        SimpleDateFormat dateFormat = this.dateFormat;
        AtomicInteger pending = this.pending;
        String[] languages = this.languages;
        EtaResultCallback callback = this.callback;
        // The same pending counter and index are passed on unchanged, and the batch bookkeeping is
        // left to parseEtas.
        service.parseEtas(routeNo, routes, stops, stop, route, dateFormat, pending, index, languages, callback, response);
    }
}
