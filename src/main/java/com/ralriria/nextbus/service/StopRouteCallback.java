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
 * with the same batch counter, batch size and link list.
 */
public final class StopRouteCallback implements Response.Listener {

    public final EtaService service;

    public final String selectedNo;

    public final List all;

    public final List selected;

    public final BusStop stop;

    public final BusRoute route;

    public final SimpleDateFormat dateFormat;

    public final AtomicInteger pending;

    public final int batchSize;

    public final String[] links;

    public final EtaResultCallback callback;

    public StopRouteCallback(EtaService service, String selectedNo, List all, List selected, BusStop stop, BusRoute route, SimpleDateFormat dateFormat, AtomicInteger pending, int batchSize, String[] links, EtaResultCallback callback) {
        this.service = service;
        this.selectedNo = selectedNo;
        this.all = all;
        this.selected = selected;
        this.stop = stop;
        this.route = route;
        this.dateFormat = dateFormat;
        this.pending = pending;
        this.batchSize = batchSize;
        this.links = links;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object rawResponse) {
        String response = (String) rawResponse;
        SimpleDateFormat dateFormat = this.dateFormat;
        AtomicInteger pending = this.pending;
        String[] links = this.links;
        EtaResultCallback callback = this.callback;
        // The same pending counter and batch size are passed on unchanged, and the batch
        // bookkeeping is left to parseEtas.
        service.parseEtas(selectedNo, all, selected, stop, route, dateFormat, pending, batchSize, links, callback, response);
    }
}
