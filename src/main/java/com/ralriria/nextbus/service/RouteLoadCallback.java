/*
 * Volley success listener that holds the state of one ETA request until its response arrives and
 * then passes the raw string to EtaService.parseHkkfEtas.
 */
package com.ralriria.nextbus.service;

import callback.EtaResultCallback;
import com.android.volley.Response;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class RouteLoadCallback
        implements Response.Listener {

    public final EtaService service;
    /**
     * One SimpleDateFormat instance serves every response this listener receives. SimpleDateFormat
     * is not thread-safe.
     */
    public final SimpleDateFormat dateFormat;
    /**
     * etaList and favouriteList are passed to parseHkkfEtas unchanged; this class does not read
     * them.
     */
    public final ArrayList etaList;
    public final ArrayList favouriteList;
    public final EtaResultCallback callback;
    public final BusRoute route;
    public final BusStop stop;
    public final String text;

    public RouteLoadCallback(EtaService service, SimpleDateFormat dateFormat, ArrayList etaList,
                      ArrayList favouriteList, EtaResultCallback callback, BusRoute route, BusStop stop, String text) {
        this.service = service;
        this.dateFormat = dateFormat;
        this.etaList = etaList;
        this.favouriteList = favouriteList;
        this.callback = callback;
        this.route = route;
        this.stop = stop;
        this.text = text;
    }

    /**
     * The response is cast to String. All parsing, and whatever the callback receives, is handled
     * by EtaService.parseHkkfEtas.
     */
    @Override
    public void onResponse(Object response) {
        EtaService.parseHkkfEtas(this.service, this.dateFormat, this.etaList, this.favouriteList,
                this.callback, this.route, this.stop, this.text, (String) response);
    }
}
