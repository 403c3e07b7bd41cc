/*
 * Handles a failed ETA request for one route at one stop and always settles that request's share
 * of the batch. For company 8, a 502 reply queues a second request to the public batch stop-route
 * endpoint for the stop, whose results reach the same callback. Any other non-null error is
 * recorded with Crashlytics. In either case finishBatch is then called with the shared pending
 * counter, batch size, link list and both route lists captured at construction.
 */
package com.ralriria.nextbus.service;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import app.callback.ListCallback;
import app.setting.listener.ResultCallback;
import callback.EtaResultCallback;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public final class RouteErrorHandler implements Response.ErrorListener {

    public final EtaService service;

    public final BusRoute route;

    public final BusStop stop;

    public final EtaResultCallback callback;

    public final AtomicInteger pending;

    public final int batchSize;

    public final String[] links;

    public final List all;

    public final List selected;

    public RouteErrorHandler(EtaService service, BusRoute route, BusStop stop, EtaResultCallback callback, AtomicInteger pending, int batchSize, String[] links, List all, List selected) {
        this.service = service;
        this.route = route;
        this.stop = stop;
        this.callback = callback;
        this.pending = pending;
        this.batchSize = batchSize;
        this.links = links;
        this.all = all;
        this.selected = selected;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        EtaService service = this.service;
        int company = route.getCompany();
        EtaResultCallback callback = this.callback;
        FirebaseCrashlytics crashlytics = service.crashlytics;
        NetworkResponse httpError;
        // On a 502 for company 8, fall back to the batch stop-route lookup
        if(company == 8 && error != null && (httpError = error.networkResponse) != null && httpError.statusCode == 502) {
            String code;
            // The "zh" setting selects the simplified-Chinese query value and every other setting
            // the traditional one, matching the remark choice elsewhere.
            if(service.prefs.getString("language", "zh-Hants").equals("zh")) {
                code = "zh-hans";
            } else {
                code = "zh-hant";
            }
            BusStop stop = this.stop;
            String url = "https://rt.data.gov.hk/v1.1/transport/batch/stop-route/nlb/" + stop.getStop() + "?lang=" + code;

            // The fallback gets its own etas list and counter, separate from the batch's pending
            // counter.
            ArrayList etas = new ArrayList<>();
            AtomicInteger atomicInteger = new AtomicInteger();
            // The method reference callback::onResult adapts the EtaResultCallback to the
            // ListCallback that ResultCallback takes, so fallback rows go to the same receiver.
            ResultCallback strFetcher = new ResultCallback(service, stop, etas, atomicInteger, (ListCallback) callback::onResult, 5);

            Objects.requireNonNull(crashlytics);
            com.google.firebase.database.android.e_2 errorCallback = new com.google.firebase.database.android.e_2(crashlytics, 10);
            StringRequest stopRouteRequest = new StringRequest(url, strFetcher, errorCallback);

            service.requestQueue.add(stopRouteRequest);
        } else if (error != null) {
            crashlytics.recordException(error);
        }

        AtomicInteger pending = this.pending;
        String[] links = this.links;
        List all = this.all;
        List selected = this.selected;
        // This runs on every error path, including after queuing the fallback, so the batch never
        // waits for the fallback. Like parseEtas, it passes the stop's rows first and all rows
        // second.
        service.finishBatch(pending, batchSize, links, selected, all, callback);
    }
}
