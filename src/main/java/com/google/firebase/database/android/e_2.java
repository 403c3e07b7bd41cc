/*
 * Adapts one object to many callback interfaces: each instance pairs a target with an integer
 * kind, and every callback method casts the target to the type that method expects and forwards
 * the call, branching on kind where a method serves more than one caller. The work ranges from UI
 * reactions (refreshing or restarting activities, forwarding stop selections, redrawing bus
 * markers on OSM or Google maps), through Firebase task, token and provider plumbing, to SQLite
 * housekeeping in c() and an HTTP POST in f(). Instances keep no state beyond their two final
 * fields; the mutable state touched, such as marker lists, mapView or remoteValue, belongs to the
 * targets. Each instance must be built with a kind and target matching the interface it is
 * registered under, because nothing checks the pair until a cast runs.
 */
package com.google.firebase.database.android;

import app.nextbus.ui.StopAdapter;
import app.nextbus.ui.StopListAdapter;
import app.nextbus.ui.StopRecyclerAdapter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import app.callback.BusStopListener;
import app.callback.ListCallback;
import app.callback.LoadingListener;
import app.callback.StopListCallback;
import app.callback.TokenCallback;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.firestore.auth.FirebaseAppCheckTokenProvider;
import com.google.firebase.firestore.auth.FirebaseAuthCredentialsProvider;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.internal.AnalyticsEventsManager;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.firebase.inappmessaging.internal.ProxyAnalyticsConnector;
import com.google.firebase.inappmessaging.internal.TestDeviceHelper;
import com.google.firebase.inappmessaging.model.TriggeredInAppMessage;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.PromoteActivity;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.BusLoadCallback;
import com.ralriria.nextbus.service.ConfigSnapshotListener;
import com.ralriria.nextbus.service.FirebaseDataService;

import app.ui.listener.PromoteDialogListener;

import favourite.ui.FavouriteResultCallback;

import app.filter.FilterPredicate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import webkit.support.SupportAdapter;

import listeners.DelayedTaskRunnable;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

import app.nextbus.stop.StopFragmentCallback;

// Dispatches callbacks of several listener types; kind selects the concrete behaviour
public final class e_2 implements Deferred.DeferredHandler, Continuation, V3.b_2, V3.d_2, SuccessContinuation, Response.ErrorListener, OnCompleteListener, OnFailureListener, OnSuccessListener, o2.b_2, StopListCallback, BusStopListener, LoadingListener, TokenCallback, ListCallback {

    /**
     * The value of kind decides both which branch each method takes and which type target is cast
     * to, so the two must be set as a pair. Seen here: 24 in onLoadingChanged, 22 in
     * onStopSelected, 26 in onTokenReceived, 28 in onResult, 4 and 5 in accept, 17 to 19
     * in c, 0 to 2 in handle, 11 in onComplete and 14 in onSuccess. A target of the wrong type
     * fails with a ClassCastException only when the method runs.
     */
    public final int kind;
    /**
     * The object every callback forwards to; its runtime type must match what the branch selected
     * by kind casts it to.
     */
    public final Object target;

    /**
     * Both fields are final and unchecked, so the kind and target pairing is fixed here and cannot
     * be corrected later.
     */
    public e_2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Casts the target to FirebaseCrashlytics whatever kind is set, so any instance registered as
     * a Volley error listener must wrap that object.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        ((FirebaseCrashlytics) this.target).recordException(error);
    }

    /**
     * The boolean argument is ignored; only kind decides what happens.
     */
    @Override
    public void onLoadingChanged(boolean z) {
        Object obj = this.target;
        switch (this.kind) {
            case 24:
                ((MainActivity) obj).refresh();
                return;

            // Every kind other than 24 lands here, so the target must be a PromoteActivity.
            default:
                PromoteActivity promoteActivity = (PromoteActivity) obj;
                if (promoteActivity.needsConfirmation) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(promoteActivity);
                    builder.setTitle(R.string.agreement_title);
                    builder.setMessage(R.string.agreement_message);
                    builder.setPositiveButton(R.string.agreement_agree, new PromoteDialogListener(promoteActivity, 0));
                    builder.setNegativeButton(R.string.cancel, new PromoteDialogListener(promoteActivity, 1));
                    // With cancel disabled, the dialog closes only through one of the two buttons,
                    // each handled by a PromoteDialogListener (0 for agree, 1 for cancel).
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    // Unless skipRestart is set, a fresh PromoteActivity is started before this
                    // one finishes; with skipRestart the activity simply closes.
                    if (!promoteActivity.skipRestart) {
                        Intent intent = new Intent();
                        intent.setClass(promoteActivity, PromoteActivity.class);
                        promoteActivity.startActivity(intent);
                    }
                    promoteActivity.finish();
                }
                return;
        }
    }

    @Override
    public void onStopSelected(BusStop stop) {
        // Any kind other than 22 does nothing beyond a null check on the target; getClass throws
        // NullPointerException if the target is null.
        if (this.kind != 22) {
            // The recycler adapter ignores stop selections
            ((StopRecyclerAdapter) this.target).getClass();
            return;
        } else {
            StopAdapter adapter = (StopAdapter) this.target;
            // A null stop, or an adapter with no listener, produces no callback.
            if (stop != null) {
                StopFragmentCallback stopFragmentCallback = adapter.listener;
                if (stopFragmentCallback != null) {
                    stopFragmentCallback.onStopSelected(stop);
                }
            } else {
                adapter.getClass();
            }
        }
    }

    @Override
    public void onStopsLoaded(ArrayList list) {
        // The target is cast to StopListAdapter regardless of kind.
        StopListAdapter stopListAdapter = (StopListAdapter) this.target;
        // A null list is not forwarded; only the target is null-checked.
        if (list == null) {
            stopListAdapter.getClass();
        } else {
            StopListCallback stopListCallback = stopListAdapter.stopCallback;
            if (stopListCallback != null) {
                stopListCallback.onStopsLoaded(list);
            }
        }
    }

    @Override
    public void onTokenReceived(String str) {
        Object obj = this.target;
        switch (this.kind) {
            case 26: {
                // For kind 26 the target is a SupportAdapter whose own target must be the
                // SplashActivity.
                SupportAdapter loginHelper = (SupportAdapter) obj;
                SplashActivity splashActivity = (SplashActivity) loginHelper.target;
                // The loading dialog is dismissed before either outcome, so it closes on success
                // and on failure alike.
                splashActivity.dismissLoadingDialog();
                // A non-null token continues the login; null, which onFailure sends, shows an
                // error snackbar on the content view's root.
                if (str != null) {
                    splashActivity.onLoginSuccess();
                } else {
                    Snackbar.make(splashActivity.findViewById(android.R.id.content).getRootView(),
                            "Facebook \u767b\u5165\u5931\u6557", 1).show();
                }
                return;
            }
            // Any other kind hands the string, possibly null, straight to the
            // ActivityResultLauncher.
            default:
                ((ActivityResultLauncher) obj).launch(str);
                return;
        }
    }

    @Override
    public void onResult(List list) {
        // In both branches the target is a DelayedTaskRunnable whose activity field decides which
        // map is updated: kind 28 expects the Google map activity, every other kind the OSM one.
        DelayedTaskRunnable runnable = (DelayedTaskRunnable) this.target;
        if (this.kind != 28) {
            NextBusInfoOMapActivity activity = (NextBusInfoOMapActivity) runnable.activity;
            // Nothing is redrawn for a null or empty list, or when the map view is null; the old
            // markers stay on screen in that case.
            if (list != null && !list.isEmpty() && activity.mapView != null) {
                // FilterPredicate(17) picks which entries become markers; the Google branch uses
                // FilterPredicate(16).
                List buses = (List) list.stream().filter(new FilterPredicate(17)).collect(Collectors.toList());
                ArrayList busMarkers = activity.busMarkers;
                // Drop the markers of the previous update before drawing the new positions
                if (busMarkers != null && !busMarkers.isEmpty()) {
                    // Each OSM marker is removed from the overlays of the activity's current map
                    // view.
                    for (org.osmdroid.views.overlay.Marker marker : (ArrayList<org.osmdroid.views.overlay.Marker>) busMarkers) {
                        marker.remove(activity.mapView);
                    }
                    busMarkers.clear();
                }
                for (BusETAData data : (List<BusETAData>) buses) {
                    // Each entry is drawn inside its own try, so a failing entry is recorded in
                    // Crashlytics and skipped while the remaining markers are still drawn.
                    try {
                        // Re-fetches the map view from the layout if it has become null since the
                        // check above.
                        if (activity.mapView == null) {
                            activity.mapView = (MapView) activity.findViewById(R.id.routeMap);
                        }
                        org.osmdroid.views.overlay.Marker marker = new org.osmdroid.views.overlay.Marker(activity.mapView);
                        marker.setPosition(new GeoPoint(data.getLatlng().getLatitude(),
                                data.getLatlng().getLongitude()));
                        marker.setTitle(data.getCarNo());
                        // Company 9 gets the ferry icon and any other value the bus icon; for
                        // example, company 3 shows ic_marker_bus.
                        int iconId = data.company != 9 ? R.drawable.ic_marker_bus : R.drawable.ic_marker_ferry;
                        marker.setIcon(activity.getResources().getDrawable(iconId));
                        busMarkers.add(marker);
                        // Adding the marker to the overlay manager makes the map draw it, and the
                        // busMarkers entry lets the next update remove it.
                        activity.mapView.getOverlayManager().add(marker);
                        marker.showInfoWindow();
                    } catch (Exception exc) {
                        FirebaseCrashlytics.getInstance().recordException(exc);
                    }
                }
            }
        } else {
            // Kind 28 path: same flow as above, but markers come from GoogleMap.addMarker and are
            // removed with Marker.remove().
            NextBusInfoGMapActivity activity = (NextBusInfoGMapActivity) runnable.activity;
            if (list != null && !list.isEmpty() && activity.googleMap != null) {
                List buses = (List) list.stream().filter(new FilterPredicate(16)).collect(Collectors.toList());
                ArrayList busMarkers = activity.busMarkers;
                // Drop the markers of the previous update before drawing the new positions
                if (busMarkers != null && !busMarkers.isEmpty()) {
                    for (Marker marker : (ArrayList<Marker>) busMarkers) {
                        marker.remove();
                    }
                    busMarkers.clear();
                }
                for (BusETAData data : (List<BusETAData>) buses) {
                    // Icon choice follows the same rule as the OSM branch, here rendered through
                    // the activity's busService.
                    int iconId = data.company != 9 ? R.drawable.ic_marker_bus : R.drawable.ic_marker_ferry;
                    MarkerOptions options = new MarkerOptions()
                            .position(new LatLng(data.getLatlng().getLatitude(),
                                    data.getLatlng().getLongitude()))
                            .icon(activity.busService.createMarkerIcon(iconId, 0)).title(data.getCarNo());
                    Marker marker = activity.googleMap.addMarker(options);
                    // addMarker can return null, so only a marker that was actually added is
                    // kept and has its info window shown.
                    if (marker != null) {
                        busMarkers.add(marker);
                        marker.showInfoWindow();
                    }
                }
            }
        }
    }

    @Override
    public void accept(Object s) {
        Object obj = this.target;
        // Kind 4 forwards a triggered in-app message, kind 5 updates contextual triggers, and
        // every other kind processes a campaign fetch; s must match the branch's cast.
        switch (this.kind) {
            case 4:
                FirebaseInAppMessaging.a((FirebaseInAppMessaging) obj, (TriggeredInAppMessage) s);
                break;
            case 5:
                ((AnalyticsEventsManager) obj).updateContextualTriggers((b3.j) s);
                break;
            default:
                ((TestDeviceHelper) obj).processCampaignFetch((b3.j) s);
                break;
        }
    }

    /**
     * Every branch wraps its SQL in a transaction: setTransactionSuccessful runs only if all
     * statements completed, and endTransaction in finally commits in that case or rolls back after
     * an exception.
     */
    @Override
    public Object c() {
        Object obj = this.target;
        switch (this.kind) {
            case 17: {
                // The database comes from the target's field i, cast to n2.g_2.
                n2.g_2 store = (n2.g_2) ((m2.g_2) obj).i;
                SQLiteDatabase database = store.a();
                database.beginTransaction();
                try {
                    // Clearing log_event_dropped and stamping last_metrics_upload_ms share one
                    // transaction, so if the update throws, the delete is rolled back too.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.w())
                            .execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            case 18: {
                n2.g_2 store = (n2.g_2) (n2.c_2) obj;
                // The builder starts with nulls, an empty list and an empty string before the
                // query rows are passed in through the a_2 callback.
                h1.g_2 metricsBuilder = new h1.g_2();
                metricsBuilder.a = null;
                metricsBuilder.b_3 = new ArrayList<>();
                metricsBuilder.c = null;
                metricsBuilder.d = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = store.a();
                database.beginTransaction();
                j2.a_2 metrics;
                try {
                    // The row mapping is done by n2.g_2.p with the cursor and the a_2 callback;
                    // its result is returned once the transaction has ended.
                    metrics = (j2.a_2) n2.g_2.p(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            new String[0]),
                            new com.google.firebase.crashlytics.internal.concurrency.a_2(store, map, metricsBuilder, 22));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return metrics;
            }
            case 19: {
                n2.g_2 store = (n2.g_2) (n2.d_2) obj;
                // Example: if store.b.w() gives 1000 and store.d.d is 300, the cutoff is 700, and
                // every event with timestamp_ms below 700 is counted and then deleted.
                long cutoff = store.b.w() - store.d.d;
                SQLiteDatabase database = store.a();
                database.beginTransaction();
                int deleted;
                try {
                    // The same argument array feeds both the count and the delete, so both use the
                    // identical cutoff.
                    String[] args = {String.valueOf(cutoff)};
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            args);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            // Each transport's row count is recorded with MESSAGE_TOO_OLD before
                            // the delete, because after it those rows can no longer be counted.
                            store.m(count, j2.c_2.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // Returns the number of deleted rows, boxed as Integer; zero when nothing is
                    // older than the cutoff.
                    deleted = database.delete("events", "timestamp_ms < ?", args);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return deleted;
            }
            // The default kind lists the transport contexts that have at least one event; DISTINCT
            // yields one row per context even when it has many events.
            default: {
                m2.i_2 initializer = (m2.i_2) obj;
                SQLiteDatabase database = ((n2.g_2) initializer.b).a();
                database.beginTransaction();
                ArrayList contexts;
                try {
                    Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            new String[0]);
                    try {
                        contexts = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            A0.v_2 contextBuilder = g2.k_2.a();
                            contextBuilder.G(cursor.getString(1));
                            // The stored priority integer is converted through q2.a_2.b before
                            // being set on the builder.
                            contextBuilder.d = q2.a_2.b(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            // Extras are stored Base64-encoded; a null column leaves the extras
                            // null instead of decoding it.
                            contextBuilder.b_3 = extras == null ? null : Base64.decode(extras, 0);
                            contexts.add(contextBuilder.n());
                        }
                    } finally {
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // The contexts are handed to initializer.c only after the transaction has ended,
                // so these calls run outside it.
                for (g2.k_2 context : (ArrayList<g2.k_2>) contexts) {
                    initializer.c.a(context, 1, false);
                }
                return null;
            }
        }
    }

    // Posts an encoded batch to the transport backend and maps the HTTP result
    public e2.c_2 f(Object obj) throws IOException {
        e2.b_2 request = (e2.b_2) obj;
        e2.d_2 backend = (e2.d_2) this.target;
        URL url = request.a;
        String tag = b.b_2.s("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        // Each call opens a new connection to the request's URL.
        HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
        // Connecting may take up to 30000 ms, that is 30 seconds; the read timeout comes from the
        // backend's field g.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.g);
        connection.setDoOutput(true);
        // Redirects are not followed automatically, so 301, 302 and 307 reach the code below,
        // which returns the Location instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/5.0.0 android/");
        // The body is gzip-compressed JSON, matching the GZIPOutputStream below; gzip is also
        // accepted for the response.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        // The optional cookie value is sent as NID=value, and the optional API key as
        // X-Goog-Api-Key; null values send no header.
        String cookie = request.c;
        if (cookie != null) {
            connection.setRequestProperty("Cookie", "NID=".concat(cookie));
        }
        String apiKey = request.d;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Try-with-resources closes the gzip stream before the underlying stream, writing the
        // compressed trailer before the response code is read.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            DataEncoder encoder = backend.a;
            encoder.encode(request.b, new BufferedWriter(new OutputStreamWriter(gzipStream)));
        } catch (ConnectException | UnknownHostException exc) {
            // Catch order matters: ConnectException and UnknownHostException are IOExceptions, so
            // they must precede the broader catch; they are reported as 500, any other write or
            // encoding error as 400.
            b.b_2.k(exc, "CctTransportBackend", "Couldn't open connection, returning with 500");
            return new e2.c_2(500, null, 0L, null);
        } catch (EncodingException | IOException exc) {
            b.b_2.k(exc, "CctTransportBackend", "Couldn't encode request, returning with 400");
            return new e2.c_2(400, null, 0L, null);
        }
        // Errors from this point on are not caught here and propagate through the method's throws
        // clause.
        int responseCode = connection.getResponseCode();
        String statusTag = b.b_2.s("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        b.b_2.j("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        b.b_2.j("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // Only 301, 302 and 307 count as redirects; another 3xx code such as 303 falls into the
        // non-200 return below.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                // Any code other than 200 is returned bare, for example 404 becomes (404, null, 0,
                // null).
                return new e2.c_2(responseCode, null, 0L, null);
            }
            // The response is decompressed only when its Content-Encoding header is exactly gzip;
            // otherwise the raw stream is read.
            try (InputStream inputStream = connection.getInputStream();
                 InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream) : inputStream) {
                // The body is parsed by f2.v_2.a, and that result's field a becomes the third
                // value of the returned c_2.
                long nextRequestMillis = f2.v_2.a(new BufferedReader(new InputStreamReader(responseStream))).a;
                // Pick the NID value out of the Set-Cookie header, if present
                String setCookie = connection.getHeaderField("Set-Cookie");
                String nid = null;
                if (setCookie != null) {
                    // Example: "NID=abc; Path=/" splits into "NID=abc" and " Path=/"; trimming and
                    // splitting at the first "=" gives NID with value abc, and the loop stops at
                    // the first NID found.
                    for (String part : setCookie.split(";")) {
                        // The limit of 2 keeps any further "=" inside the value, so "NID=a=b"
                        // yields a=b.
                        String[] pair = part.trim().split("=", 2);
                        if (pair.length == 2 && pair[0].equals("NID")) {
                            nid = pair[1];
                            break;
                        }
                    }
                }
                return new e2.c_2(responseCode, null, nextRequestMillis, nid);
            }
        }
        String location = connection.getHeaderField("Location");
        // A redirect returns the Location as a URL; a missing header makes new URL(null) throw
        // MalformedURLException, which propagates as an IOException.
        return new e2.c_2(responseCode, new URL(location), 0L, null);
    }

    @Override
    public void handle(Provider provider) {
        // Kinds 0, 1 and 2 pass the provider to the matching auth or App Check provider; every
        // other kind goes to ProxyAnalyticsConnector.
        switch (this.kind) {
            case 0:
                AndroidAuthTokenProvider.d((AndroidAuthTokenProvider) this.target, provider);
                break;
            case 1:
                FirebaseAppCheckTokenProvider.a((FirebaseAppCheckTokenProvider) this.target, provider);
                break;
            case 2:
                FirebaseAuthCredentialsProvider.b((FirebaseAuthCredentialsProvider) this.target, provider);
                break;
            default:
                ProxyAnalyticsConnector.a((ProxyAnalyticsConnector) this.target, provider);
                break;
        }
    }

    @Override
    public boolean test(Object obj) {
        // Here the target is a String, compared through InAppMessageStreamManager.j against the
        // tested item.
        return InAppMessageStreamManager.j((String) this.target, (a3.e_2) obj);
    }

    @Override
    public void onComplete(Task task) {
        Object obj = this.target;
        // Kind 11 stores the fetched value on the owning FirebaseDataService; every other kind
        // passes it to BusLoadCallback.loadBuses.
        switch (this.kind) {
            case 11:
                // A failed task is treated as 0; on success a node with no data gives null,
                // because DataSnapshot.getValue returns null for it.
                if (task.isSuccessful()) {
                    ((FirebaseDataService) ((ConfigSnapshotListener) obj).owner).remoteValue = (Long) ((DataSnapshot) task.getResult()).getValue();
                } else {
                    ((FirebaseDataService) ((ConfigSnapshotListener) obj).owner).remoteValue = 0L;
                }
                break;
            default:
                if (task.isSuccessful()) {
                    ((BusLoadCallback) obj).loadBuses((Long) ((DataSnapshot) task.getResult()).getValue());
                } else {
                    ((BusLoadCallback) obj).loadBuses(0L);
                }
                break;
        }
    }

    /**
     * Passes the fetched ConfigContainer, with the FetchResponse held as target, to
     * ConfigFetchHandler.b and returns its Task.
     */
    @Override
    public Task then(Object obj) {
        return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) this.target, (ConfigContainer) obj);
    }

    @Override
    public void onFailure(Exception exc) {
        // The failure is recorded, then null is sent as the token; for an e_2 of kind 26 that null
        // shows the login error snackbar.
        FirebaseCrashlytics.getInstance().recordException(exc);
        ((TokenCallback) this.target).onTokenReceived(null);
    }

    @Override
    public void onSuccess(Object obj) {
        // The success result is ignored; both branches only signal loading true.
        switch (this.kind) {
            case 14:
                FavouriteResultCallback favouriteResultCallback = (FavouriteResultCallback) this.target;
                // Only kind 14 tolerates a null target; the default branch throws
                // NullPointerException on one.
                if (favouriteResultCallback != null) {
                    favouriteResultCallback.onLoadingChanged(true);
                }
                break;
            default:
                ((FavouriteResultCallback) this.target).onLoadingChanged(true);
                break;
        }
    }

    /**
     * Continues a task through Transaction.a with the Transaction held as target.
     */
    @Override
    public Object then(Task task) {
        return Transaction.a((Transaction) this.target, task);
    }
}
