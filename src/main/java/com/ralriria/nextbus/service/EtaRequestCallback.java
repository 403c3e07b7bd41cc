/*
 * Acts as one listener object for several asynchronous steps of ETA loading, with the int mode
 * deciding how the shared Object fields are cast and read. Mode 0 parses one stop's JSON reply for
 * EtaService and counts completions on that service until every stop id has answered. Mode 1 hands
 * the raw response string to EtaService.parseFerryEtas. Mode 2, built by FirebaseDataService,
 * continues through onSignedIn once a Firebase task succeeds. Mode 3 and any other value passed to
 * the last constructor chain route stop loads for the two map activities through BusEtaHelper.
 */
package com.ralriria.nextbus.service;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.internal.l_2;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.ETAComparator;

import app.callback.EtaCallback;
import callback.EtaResultCallback;
import app.belvario.BusEtaHelper;
import app.setting.listener.ResultCallback;
import app.nextbus.stop.StopFilter;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.Response;
import app.util2.AppUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class EtaRequestCallback implements Response.Listener, OnCompleteListener, EtaCallback {
    /**
     * Holds the EtaService in modes 0 and 1, the FirebaseDataService in mode 2, and the map
     * activity in the later modes.
     */
    public final Object owner;
    /**
     * Holds a SimpleDateFormat for sys_time in modes 0 and 1, the host activity in mode 2, and a
     * BusEtaHelper in the later modes.
     */
    public final Object dateFormat;
    /**
     * Holds the stop id string in mode 0, the pending list in mode 1, and the bus number in the
     * other modes.
     */
    public final Serializable busNumber;
    /**
     * In every mode this is the accumulating result list, which is appended to in place and not
     * copied.
     */
    public final ArrayList etas;
    /**
     * Holds a String[] in mode 0, whose length is the number of responses needed before the
     * callback fires. Mode 1 stores a BusStop, mode 2 a stop list, and the later modes a second
     * BusRoute.
     */
    public final Object stopIds;
    /**
     * Holds an EtaResultCallback in modes 0 and 1, the l_2 value in mode 2, and a BusRoute in the
     * later modes.
     */
    public final Object callback;
    /**
     * Holds a direction filter string or null in mode 0, a BusRoute in mode 1, an ArrayList in
     * mode 2, and the route whose stops are loaded next in the later modes.
     */
    public final Serializable direction;
    // Selects which of the shared fields' meanings and which behaviour apply
    public final int mode;

    public EtaRequestCallback(EtaService etaRepository, SimpleDateFormat dateFormat, String busNumber, ArrayList etas, String[] stopIds, EtaResultCallback etaResultCallback, String direction) {
        this.mode = 0;
        this.owner = etaRepository;
        this.dateFormat = dateFormat;
        this.busNumber = busNumber;
        this.etas = etas;
        this.stopIds = stopIds;
        this.callback = etaResultCallback;
        this.direction = direction;
    }

    /**
     * The pending list lands in busNumber, the route in direction, and the stop in stopIds;
     * onResponse casts them back the same way for parseFerryEtas.
     */
    public EtaRequestCallback(EtaService etaRepository, SimpleDateFormat dateFormat, ArrayList etas, ArrayList pending, EtaResultCallback etaResultCallback, BusRoute route, BusStop stop) {
        this.mode = 1;
        this.owner = etaRepository;
        this.dateFormat = dateFormat;
        this.etas = etas;
        this.busNumber = pending;
        this.callback = etaResultCallback;
        this.direction = route;
        this.stopIds = stop;
    }

    public EtaRequestCallback(FirebaseDataService firebaseDataService, AppCompatActivity mapHost, String busNumber, ArrayList etas, ArrayList arrayList, AbstractList stops, l_2 resultSink) {
        this.mode = 2;
        this.owner = firebaseDataService;
        this.dateFormat = mapHost;
        this.busNumber = busNumber;
        this.etas = etas;
        this.direction = arrayList;
        this.stopIds = stops;
        this.callback = resultSink;
    }

    /**
     * The caller picks the mode here; onStopsLoaded treats 3 as the Google map activity and any
     * other value as the other map activity.
     */
    public EtaRequestCallback(AppCompatActivity mapHost, ArrayList etas, BusEtaHelper busEtaHelper, BusRoute direction, BusRoute stopRoute, String busNumber, BusRoute busRoute, int mode) {
        this.mode = mode;
        this.owner = mapHost;
        this.etas = etas;
        this.dateFormat = busEtaHelper;
        this.direction = direction;
        this.stopIds = stopRoute;
        this.busNumber = busNumber;
        this.callback = busRoute;
    }

    @Override
    public void onStopsLoaded(List list) {
        switch (this.mode) {
            case 3: {
                NextBusInfoGMapActivity activity = (NextBusInfoGMapActivity) this.owner;
                ArrayList etas = this.etas;
                // A null list adds nothing, but the other route's stop load still goes ahead.
                if (list != null) {
                    etas.addAll(list);
                }
                // Kind 8 belongs to the Google map activity, and the default branch passes 9 for
                // the other activity.
                ResultCallback fetcher = new ResultCallback(activity, etas, (BusRoute) this.stopIds, (String) this.busNumber, (BusRoute) this.callback, 8);
                ((BusEtaHelper) this.dateFormat).loadRouteStops((BusRoute) this.direction, fetcher);
                return;
            }
            default: {
                NextBusInfoOMapActivity activity = (NextBusInfoOMapActivity) this.owner;
                ArrayList etas = this.etas;
                if (list != null) {
                    etas.addAll(list);
                }
                ResultCallback fetcher = new ResultCallback(activity, etas, (BusRoute) this.stopIds, (String) this.busNumber, (BusRoute) this.callback, 9);
                ((BusEtaHelper) this.dateFormat).loadRouteStops((BusRoute) this.direction, fetcher);
                return;
            }
        }
    }

    @Override
    public void onResponse(Object o) {
        Date date;
        switch (this.mode) {
            case 0:
                String responseString = (String) o;
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) this.dateFormat;
                ArrayList etas = this.etas;
                EtaResultCallback callback = (EtaResultCallback) this.callback;
                EtaService etaRepository = (EtaService) this.owner;
                FirebaseCrashlytics crashlytics = etaRepository.crashlytics;
                
                String stopId = (String) this.busNumber;
                
                // Re-decode the response bytes as UTF-8
                String fixedResponse = new String(responseString.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8);
                
                // Declared outside the try so the catch block can use whatever message was read
                // before a failure as the error remark; it stays empty if parsing fails first.
                String message = "";
                try {
                    JSONObject responseJson = new JSONObject(fixedResponse);
                    if (responseJson.has("message")) {
                        message = responseJson.getString("message");
                    }
                    
                    // A missing sys_time or "-" falls back to the device clock; an unparsable
                    // value throws into the catch block.
                    date = (!responseJson.has("sys_time") || responseJson.getString("sys_time").equals("-")) ? new Date() : simpleDateFormat.parse(responseJson.getString("sys_time"));
                    // Only the exact string "Y" counts as a delay.
                    boolean isDelay = responseJson.has("isdelay") ? responseJson.getString("isdelay").equals("Y") : false;

                    // A delay yields one remark entry instead of parsing data, yet still counts as
                    // one finished stop.
                    if (isDelay) {
                        BusETAData etaData = new BusETAData();
                        etaData.setCompany(1);
                        etaData.hasRemark = true;
                        etaData.isDelay = true;
                        etaData.remark = "列車服務受阻";
                        // Line details are copied from the first AppUtils.lineList entry that the
                        // StopFilter accepts for this stop id; this is skipped when the list is
                        // null or empty.
                        if (AppUtils.lineList != null && !AppUtils.lineList.isEmpty()) {
                            AppUtils.lineList.stream().filter(new StopFilter(stopId, 7)).findFirst().ifPresent(new EtaFieldSetter(etaData, 0));
                        }
                        etas.add(etaData);
                        etaRepository.completedCount++;
                        etas.sort(new ETAComparator());
                        // With 3 stop ids, the third response to arrive delivers the list; because
                        // the check uses >=, any response after that delivers it again.
                        if (etaRepository.completedCount >= ((String[]) this.stopIds).length) {
                            callback.onResult(etas);
                        }
                        return;
                    }

                    if (responseJson.has("data")) {
                        JSONObject data = responseJson.getJSONObject("data");
                        Iterator<String> keys = data.keys();
                        while (keys.hasNext()) {
                            String keyValue = keys.next();
                            // Only keys whose value is a JSONObject are parsed; any other value
                            // under data is skipped.
                            if (data.get(keyValue) instanceof JSONObject) {
                                String direction = (String) this.direction;
                                // With a direction given, only that one is parsed, and a failure
                                // falls to the outer catch, dropping the whole reply. Without a
                                // direction, UP and DOWN are tried separately, so a failure in one
                                // still keeps the other.
                                if (direction != null) {
                                    etas.addAll(EtaService.parseCachedEtas(data, keyValue, direction, stopId, message, isDelay, 3, date));
                                } else {
                                    try {
                                        etas.addAll(EtaService.parseCachedEtas(data, keyValue, "UP", stopId, message, isDelay, 99999, date));
                                    } catch (Exception e) {
                                        crashlytics.recordException(e);
                                    }
                                    try {
                                        etas.addAll(EtaService.parseCachedEtas(data, keyValue, "DOWN", stopId, message, isDelay, 99999, date));
                                    } catch (Exception e2) {
                                        crashlytics.recordException(e2);
                                    }
                                }
                            }
                        }
                    }
                    etaRepository.completedCount++;
                    etas.sort(new ETAComparator());
                    if (etaRepository.completedCount >= ((String[]) this.stopIds).length) {
                        callback.onResult(etas);
                    }
                    return;
                } catch (Exception e3) {
                    // The failure still produces a remark-only entry and counts as a completed
                    // stop, so the callback can fire even when this stop's reply is broken.
                    crashlytics.recordException(e3);
                    BusETAData errorEta = new BusETAData();
                    errorEta.setCompany(1);
                    etaRepository.completedCount++;
                    errorEta.hasRemark = true;
                    errorEta.remark = message;
                    etas.add(errorEta);
                    etas.sort(new ETAComparator());
                    if (etaRepository.completedCount >= ((String[]) this.stopIds).length) {
                        callback.onResult(etas);
                    }
                    return;
                }
            default:
                // Any mode other than 0 is handled here as mode 1 and passes every stored field
                // through to EtaService.parseFerryEtas with the raw string.
                EtaService.parseFerryEtas((EtaService) this.owner, (SimpleDateFormat) this.dateFormat, this.etas, (ArrayList) this.busNumber, (EtaResultCallback) this.callback, (BusRoute) this.direction, (BusStop) this.stopIds, (String) o);
                return;
        }
    }

    @Override
    public void onComplete(Task task) {
        FirebaseDataService firebaseDataService = (FirebaseDataService) this.owner;
        // A failed task is ignored here; only success continues sign-in handling, with a kind 7
        // ResultCallback carrying the stored lists and the l_2 value.
        if (task.isSuccessful()) {
            firebaseDataService.onSignedIn((AppCompatActivity) this.dateFormat, (String) this.busNumber, true, new ResultCallback(firebaseDataService, this.etas, (ArrayList) this.direction, (AbstractList) this.stopIds, (l_2) this.callback, 7));
        }
    }
}
