/*
 * Handles two separate jobs, chosen by which constructor built the instance. As a Volley listener,
 * onResponse stores a JSON ETA response on an EtaService and passes it on for parsing. loadBuses
 * either reads the saved route and stop lists from SharedPreferences or fetches them from
 * Firestore. On the Firestore path, the "bus" and "TD" queries run in parallel, and their results
 * flow through RouteStopParser, ResultCombiner, RouteTaskDispatcher and LoadErrorHandler on a
 * CompletableFuture chain. The untyped fields are cast differently in each path, so calling the
 * other path's method fails with a ClassCastException.
 */
package com.ralriria.nextbus.service;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import app.callback.EtaCallback;
import callback.EtaResultCallback;
import com.android.volley.Response;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.ralriria.nextbus.model.BusRoute;
import app.filter.HomeListCallback;
import app.nextbus.stop.FutureCallback;
import app.util2.AppUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;

public final class BusLoadCallback implements Response.Listener {
    /**
     * Slots shared by both constructors. With the FirebaseDataService constructor, listener holds
     * a HomeListCallback and callback an EtaCallback. With the EtaService constructor, activityRef
     * holds the response string, listener the key, callback the BusRoute and handler the
     * EtaResultCallback.
     */
    public final Object target, activityRef, listener, callback, handler;
    public final boolean forceRefresh;

    /** Loads the bus route and stop lists, from the saved copy or from Firestore. */
    public BusLoadCallback(FirebaseDataService eta, WeakReference act,
                           boolean forceUpdate, HomeListCallback listener, EtaCallback listener2, Handler handler) {
        target = eta;
        activityRef = act;
        forceRefresh = forceUpdate;
        this.listener = listener;
        callback = listener2;
        this.handler = handler;
    }

    /** Stores a response and parses its ETAs. */
    public BusLoadCallback(EtaService service, String response, String key,
                           int index, BusRoute route, boolean forceUpdate, EtaResultCallback resultListener) {
        target = service;
        activityRef = response;
        listener = key;
        this.callback = route;
        forceRefresh = forceUpdate;
        handler = resultListener;
    }

    @Override
    public void onResponse(Object response) {
        // The cached JSON, the response string and the time are set before parseCtbEtas runs, so
        // they are already updated even if parsing throws.
        final JSONObject jsonObject = (JSONObject) response;
        final EtaService eta = (EtaService) target;
        eta.cachedJson = jsonObject;
        eta.lastResponse = (String) activityRef;
        eta.lastUpdate = new Date();
        final EtaResultCallback cb1 = (EtaResultCallback) handler;
        eta.parseCtbEtas(jsonObject, (String)listener,
                (BusRoute) callback, forceRefresh, cb1);
    }

    public void loadBuses(long updateTime) {
        final FirebaseDataService eta = (FirebaseDataService) target;
        final Reference ref = (WeakReference) activityRef;
        // The activity is held weakly and may already be collected, so isActivityGone receives the
        // possibly null result and decides whether anything runs at all.
        final Activity act = (Activity) ref.get();
        if (!FirebaseDataService.isActivityGone(act)) {
            // lastSyncTime takes the passed time first, so the staleness test below compares the
            // saved time against updateTime.
            eta.lastSyncTime = updateTime;
            final SharedPreferences pref = eta.prefs;
            final long busTime = pref.getLong("firebaseBusesUpdateTime", 0L);
            final Handler handler = (Handler) this.handler;
            final boolean forceRefresh = this.forceRefresh;
            final HomeListCallback listener = (HomeListCallback) this.listener;
            final EtaCallback callback = (EtaCallback) this.callback;
            // Fetches when forced, when no positive saved time exists, when the saved time is
            // older than updateTime, or when either saved list is missing. For example, a saved
            // 1000 with updateTime 1200 fetches, but with updateTime 900 it reads the saved copy.
            if (forceRefresh || busTime <= 0L || busTime < eta.lastSyncTime ||
                    !pref.contains("firebaseBuses") || !pref.contains("firebaseStops")) {
                // Both queries filter on the saved region, or on "HK" when none is saved.
                final String region = pref.getString("region", "HK");
                final FirebaseFirestore firestore = eta.firestore;
                Task task = firestore.collection("bus").whereEqualTo("region", region).get();
                // Each Task is bridged to its own CompletableFuture through FutureCallback
                // listeners, so the two queries run at once and can be combined later.
                final CompletableFuture<QuerySnapshot> route = new CompletableFuture<>();
                task.addOnSuccessListener(new FutureCallback(route, 3))
                        .addOnFailureListener(new FutureCallback(route, 4));
                task = firestore.collection("TD").whereEqualTo("region", region).get();
                final CompletableFuture<QuerySnapshot> fare = new CompletableFuture<>();
                task.addOnSuccessListener(new FutureCallback(fare, 3))
                        .addOnFailureListener(new FutureCallback(fare, 4));
                // The async stages take no executor, so they run on the common ForkJoinPool rather
                // than the main thread. Only the final dispatch posts back to the handler.
                route.thenApplyAsync(new RouteStopParser(
                                eta, act, listener, handler))
                        .thenCombineAsync(fare, new ResultCombiner(eta))
                        .thenAcceptAsync(new RouteTaskDispatcher(eta, ref, handler,
                                callback, 0))
                        .whenComplete(new LoadErrorHandler(eta))
                        .exceptionally(new com.google.android.material.color.utilities.a_2(eta,
                                5));
            } else {
                try {
                    // This branch runs only when both keys exist, as checked above, so both saved
                    // strings are read back with Gson.
                    final String busStr = pref.getString("firebaseBuses", "");
                    List routeList = eta.gson.fromJson(busStr, new RouteGroupListType().getType());
                    // The decoded lists replace the shared AppUtils lists, and the handler post
                    // then notifies the listener and callback on the handler's thread.
                    AppUtils.routeList = routeList;
                    final String stopStr = pref.getString("firebaseStops", "");
                    List stopList = eta.gson.fromJson(stopStr, new BusStopListType().getType());
                    AppUtils.stopList = stopList;
                    handler.post(new com.google.firebase.database.android.SwitchRunnable(10, listener, callback));
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }
}
