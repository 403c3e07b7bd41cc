/*
 * Consumer whose four untyped fields are cast according to kind. Kind 0 is the final accept stage
 * of the bus-loading chain: owner is a FirebaseDataService, target a WeakReference to the
 * activity, context a Handler and callback an EtaCallback. Any non-zero kind falls into the
 * default branch, where owner is a BusDataParser, target the ArrayList to fill, context an
 * EtaService and callback a JSONArray.
 */
package com.ralriria.nextbus.service;

import android.app.Activity;
import android.os.Handler;

import app.callback.EtaCallback;
import com.ralriria.nextbus.model.BusRoute;
import nextbus.parse.BusDataParser;
import update.RouteUpdateRunnable;
import app.util2.AppUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.function.Consumer;

import org.json.JSONArray;

/**
 * Consumer of kind 0 stores the loaded route and stop lists and posts the update;
 * kind 1 gathers the ETAs of one route into the target list.
 */
public final class RouteTaskDispatcher implements Consumer {
    public final int kind;
    public final Object owner, target, context, callback;

    public RouteTaskDispatcher(Object owner, Object target, Object context, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                {
                    final FirebaseDataService repository = (FirebaseDataService) owner;
                    final Reference wr = (WeakReference) target;
                    final Handler handler = (Handler) context;
                    final EtaCallback listener = (EtaCallback) callback;
                    final RouteStopFareResult result = (RouteStopFareResult) obj;
                    // If the activity is gone, the result is dropped and the AppUtils lists keep
                    // their previous contents.
                    if (!FirebaseDataService.isActivityGone((Activity) wr.get())) {
                        // Both lists are replaced inside one lock on AppUtils.class, so code
                        // locking the same class never sees routes from one load paired with stops
                        // from another.
                        synchronized (AppUtils.class) {
                            final RouteStopLists lists = result.routeStops;
                            AppUtils.routeList = lists.routes;
                            AppUtils.stopList = lists.stops;
                        }
                        // The update runs on the handler's thread, after the shared lists are in
                        // place.
                        handler.post(new RouteUpdateRunnable(repository, wr, listener, result, 5));
                    }
                    return;
                }
            default:
                {
                    final BusRoute route = (BusRoute) obj;
                    final BusDataParser repository = (BusDataParser) owner;
                    // The parse key joins origin and destination with a dash, so orig_tc "A" with
                    // dest_tc "B" gives "A-B".
                    final String parseStr = route.orig_tc + "-" + route.dest_tc;
                    final ArrayList etas = repository.buildEtas((EtaService) context,
                            (JSONArray) callback, route, parseStr);
                    // A null result throws NullPointerException instead of silently adding
                    // nothing.
                    Objects.requireNonNull(etas);
                    ((ArrayList) target).addAll(etas);
                    return;
                }
        }
    }
}
