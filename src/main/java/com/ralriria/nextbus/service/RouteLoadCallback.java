package com.ralriria.nextbus.service;

import app.callback.ListCallback;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import network.ResponseCallback;

/**
 * Response listener that keeps the request's context so the raw body can be passed, together with
 * that context, to the repository's parser.
 */
public final class RouteLoadCallback
        implements ResponseCallback {

    public final EtaRepository service;
    public final SimpleDateFormat dateFormat;
    public final ArrayList etaList;
    public final ArrayList favouriteList;
    public final ListCallback callback;
    public final BusRoute route;
    public final BusStop stop;
    public final String text;

    public RouteLoadCallback(EtaRepository service, SimpleDateFormat dateFormat, ArrayList etaList,
                      ArrayList favouriteList, ListCallback callback, BusRoute route, BusStop stop, String text) {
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
     * by EtaRepository.parseHkkfEtas.
     */
    @Override
    public void onResponse(Object response) {
        EtaRepository.parseHkkfEtas(this.service, this.dateFormat, this.etaList, this.favouriteList,
                this.callback, this.route, this.stop, this.text, (String) response);
    }
}
