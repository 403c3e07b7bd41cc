/*
 * Keeps the date format, route ID, ETA list, stop IDs, callback and direction of an MTR ETA
 * request and, on Volley's response, forwards them with the body to a DataGovService method.
 */
package com.ralriria.nextbus.service;

import com.android.volley.Response;
import com.ralriria.nextbus.callback.BusETACallback;

import java.text.SimpleDateFormat;
import java.util.List;

public final class MtrEtaListener implements Response.Listener {
    public final DataGovService service;
    public final SimpleDateFormat format;
    public final String routeId;
    public final List etaList;
    public final String[] stopIds;
    public final BusETACallback callback;
    public final String direction;

    public MtrEtaListener(DataGovService service, SimpleDateFormat format, String routeId, List etaList, String[] stopIds, BusETACallback callback, String direction) {
        this.service = service;
        this.format = format;
        this.routeId = routeId;
        this.etaList = etaList;
        this.stopIds = stopIds;
        this.callback = callback;
        this.direction = direction;
    }

    @Override
    public final void onResponse(Object obj) {
        // No stop or route objects are captured here, only IDs; the Object body is cast to String
        // before the call.
        this.service._lambda$getMTRETA$29$com_ralriria_nextbus_service_DataGovService(this.format, this.routeId, this.etaList, this.stopIds, this.callback, this.direction, (String) obj);
    }
}
