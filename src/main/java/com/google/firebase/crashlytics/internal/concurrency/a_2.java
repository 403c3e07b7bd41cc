/*
 * Routes many asynchronous results through one callback object: the int kind in a picks the
 * branch, and b_3, c and d carry the objects that branch needs. The bus-app branches merge partial
 * ETA or stop lists and pass them on once a count is reached. One builds a plain-text share
 * message. Others write favourites and history to Firestore or count loaded rail lines. Other
 * branches read and write an SQLite event store: the kind-18 path in c() creates a kind-21
 * instance whose apply() inserts the event. State is shared through counters on EtaService and
 * FirebaseDataService and through static lists and flags in AppUtils.
 */
package com.google.firebase.crashlytics.internal.concurrency;

import app.belvario.BusEtaHelper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.ETAComparator;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRLineSta;
import com.ralriria.nextbus.model.HRSta;
import com.ralriria.nextbus.model.HRStaLocation;
import com.ralriria.nextbus.model.StopComparator;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.ralriria.nextbus.service.EtaService;
import com.ralriria.nextbus.service.RouteEtaMatcher;
import com.ralriria.nextbus.service.StopMatcher;

import app.util2.AppUtils;
import app.callback.BusStopListener;
import app.callback.EtaCallback;
import app.callback.ListCallback;
import app.callback.TokenCallback;
import callback.EtaResultCallback;
import app.time.Clock;
import app.nextbus.stop.StopFilter;
import app.filter.MultiCallback;
import nextbus.parse.BoundMarker;
import nextbus.parse.CompanyFilter;
import nextbus.parse.StopArrivalCollector;
import nextbus.parse.StopsResultHandler;

import g2.j;

import n2.e_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared callback implementation; the kind stored in {@code a} selects which behaviour runs.
 */
public final class a_2 implements Continuation, OnSuccessListener, Response.Listener, BusStopListener, Response.ErrorListener, ListCallback, EtaResultCallback, OnCompleteListener, o2.b_2, e_2, TokenCallback, EtaCallback {
    /**
     * Kind selector read by every switch. A kind that matches no explicit case runs that method's
     * default branch, which casts b_3, c and d to the default's types. Those casts throw
     * ClassCastException if the instance was built for another kind.
     */
    public final int a;
    /**
     * Context object whose type depends on the kind. For example, it is EtaService for kinds 4, 6,
     * 8 and 9, FirebaseDataService for kinds 12 to 15, and the event store for kinds 20 and 21.
     */
    public final Object b_3;
    /**
     * Second context object, cast per kind. It holds the shared result list for kind 8, the
     * AtomicInteger for kind 10, a BusRoute for kinds 4, 9 and 24, and the event being stored for
     * kind 21.
     */
    public final Object c;
    /**
     * Third context object, usually the downstream callback that receives the merged result, such
     * as an EtaResultCallback, ListCallback or EtaCallback.
     */
    public final Object d;

    /**
     * The parameter order is not the field order: target goes to b_3, first to c, second to d, and
     * kind comes last. Kind 18 calls new a_2(store, event, context, 21), so in case 21 b_3 is the
     * store, c is the event and d is the transport context, which matches the casts there.
     */
    public a_2(Object target, Object first, Object second, int kind) {
        this.a = kind;
        this.b_3 = target;
        this.c = first;
        this.d = second;
    }

    @Override
    public void onStopsLoaded(List list) {
        // Runs a stop-list delivery through the same kind switch as an ETA list, so kind 24 and
        // the default branch can receive either interface call.
        onResult(list);
    }

    @Override
    public void onResult(List list) {
        List etas = list;
        switch (this.a) {
            // Each call appends one partial ETA list to the shared list in c, then delivers the
            // whole list. Delivery needs completedCount on the EtaService to be at least 1. The
            // list is sorted in place, so the callback gets the same growing list each time. A
            // null list adds nothing but can still trigger delivery.
            case 8:
                ArrayList<BusETAData> result = (ArrayList<BusETAData>) c;
                EtaService etaRepository = (EtaService) b_3;
                if (etas != null) {
                    result.addAll(etas);
                }
                // completedCount is not changed in this branch. onResponse kind 9 raises it when
                // parsing fails, which lets this check pass even for a null partial result.
                if (etaRepository.completedCount >= 1) {
                    result.sort(new ETAComparator());
                    ((EtaResultCallback) d).onResult(result);
                }
                break;
            case 10:
                // An empty list is skipped. So is a list with exactly one entry whose minutes are
                // -1. Either way the counter still advances and the merged list is still
                // delivered. A null list throws here, because isEmpty is called without a null
                // check.
                if (!etas.isEmpty() && (etas.size() != 1 || ((BusETAData) etas.get(0)).getMinutes() != -1)) {
                    ((ArrayList) b_3).addAll(etas);
                }
                AtomicInteger atomicInteger = (AtomicInteger) c;
                // The counter is incremented but not compared in this branch. The callback runs
                // after every partial result, so it sees the merged list grow step by step.
                atomicInteger.getAndIncrement();
                ArrayList<BusETAData> result2 = (ArrayList<BusETAData>) b_3;
                result2.sort(new ETAComparator());
                ((ListCallback) d).onResult(result2);
                break;
            case 24:
                // Despite the name etas, both lists here hold BusStop objects. The loop looks for
                // a run of stops in b_3 that matches etas in order, and it only marks stops if the
                // run reaches the end of b_3.
                ArrayList<BusStop> stopList = (ArrayList<BusStop>) b_3;
                if (etas != null) {
                    int matchingStopCount = 0;
                    int startSeq = 0;
                    int firstStopOffset = 0;
                    for (BusStop stop : stopList) {
                        // Example with b_3 = [B, X, C] and etas = [B, C]. B matches etas[0], so
                        // startSeq is B's seq and the count is 1. X is compared with etas[1] and
                        // fails, so the offset becomes 1 and the count resets. C is compared with
                        // etas[0+1] and matches, so startSeq becomes C's seq and the count is 1 at
                        // the end.
                        if (matchingStopCount + firstStopOffset < etas.size() && stop.stop.equals(((BusStop) etas.get(matchingStopCount + firstStopOffset)).stop)) {
                            if (matchingStopCount == 0) {
                                startSeq = stop.stop_seq;
                            }
                            matchingStopCount++;
                        } else {
                            if (matchingStopCount > 0) {
                                firstStopOffset++;
                            }
                            matchingStopCount = 0;
                        }
                    }
                    // The run is only acted on if it is still open after the last stop. Stops
                    // chosen by CompanyFilter(startSeq, 2) get BoundMarker applied before the new
                    // stops are appended.
                    if (matchingStopCount > 0) {
                        stopList.stream().filter(new CompanyFilter(startSeq, 2)).forEach(new BoundMarker());
                    }
                    stopList.addAll(etas);
                }
                BusRoute route = (BusRoute) c;
                // The merge only happens for a route with a positive td_id and its own non-empty
                // busStops. Otherwise the callback gets the incoming list unchanged, not b_3, and
                // that list may be null.
                if (route.td_id > 0 && route.busStops != null && !route.busStops.isEmpty()) {
                    etas = Clock.mergeStops(route.busStops, stopList, 50, true);
                }
                ((EtaCallback) d).onStopsLoaded(etas);
                break;
            default:
                // Default branch: builds a share text for the stop in c. It has the stop name and
                // one line per ETA that has a route. Then it opens an ACTION_SEND intent, or shows
                // the no_bus toast if nothing was listed.
                BusEtaHelper helper = (BusEtaHelper) b_3;
                Activity activity = (Activity) helper.host;
                if (etas != null && !etas.isEmpty()) {
                    int count = 0;
                    StringBuilder sb = new StringBuilder();
                    BusStop stop2 = (BusStop) c;
                    sb.append(stop2.getName_tc()).append("\n").append(activity.getResources().getText(R.string.bus_eta)).append("\n");
                    for (int i = 0; i < etas.size(); i++) {
                        BusETAData bus = (BusETAData) etas.get(i);
                        // Entries without a route are neither printed nor counted. If every entry
                        // lacks one, count stays 0 and only the toast appears.
                        if (bus.getRoute() != null) {
                            count++;
                            // This BusRoute exists only to turn the ETA's company into the name
                            // label used on the output line.
                            BusRoute r = new BusRoute();
                            r.setCompany(bus.getCompany());
                            BusRoute route2 = (BusRoute) d;
                            // The branch follows the company of the selected route in d, not the
                            // company of each ETA.
                            if (route2.getCompany() == 1) {
                                if (AppUtils.lineList != null && !AppUtils.lineList.isEmpty()) {
                                    // Lines that RouteEtaMatcher mode 20 accepts have their
                                    // stations pooled. The first matching line's Chinese name
                                    // replaces the route text. If AppUtils.lineList is null or
                                    // empty, the ETA keeps its own route and destination.
                                    List<HRLine> lines = (List) AppUtils.lineList.stream().filter(new RouteEtaMatcher(bus, 20)).collect(Collectors.toList());
                                    ArrayList<HRLineSta> stations = new ArrayList<>();
                                    for (HRLine hrLine : lines) {
                                        stations.addAll(hrLine.getStas());
                                    }
                                    if (!lines.isEmpty()) {
                                        bus.setRoute(lines.get(0).getChi_name());
                                    }
                                    // Both stations must be found before the destination is
                                    // rewritten. One is the ETA's target, found with matcher mode
                                    // 21. The other is the selected stop, found with StopMatcher
                                    // mode 6.
                                    HRLineSta mtrSta = (HRLineSta) stations.stream().filter(new RouteEtaMatcher(bus, 21)).findFirst().orElse(null);
                                    HRLineSta currentMtrSta = (HRLineSta) stations.stream().filter(new StopMatcher(stop2, 6)).findFirst().orElse(null);
                                    if (mtrSta != null && currentMtrSta != null) {
                                        String dest = mtrSta.getNameList().getChi_name();
                                        if (bus.getViaSta() != null && !bus.getViaSta().isEmpty()) {
                                            HRLineSta viaSta = (HRLineSta) stations.stream().filter(new RouteEtaMatcher(bus, 22)).findFirst().orElse(null);
                                            // The via text is added only when the target and the
                                            // via station lie on the same side of the current
                                            // station's order. With target 8, current 3 and via 6,
                                            // 8>3 and 3<6, so it is added. With via 1 instead, 3<1
                                            // fails and it is left out.
                                            if (viaSta != null && (((mtrSta.getOrder() < currentMtrSta.getOrder() && currentMtrSta.getOrder() > viaSta.getOrder()) || (mtrSta.getOrder() > currentMtrSta.getOrder() && currentMtrSta.getOrder() < viaSta.getOrder())))) {
                                                dest = new StringBuilder(dest).append(activity.getResources().getString(R.string.via)).append(viaSta.getNameList().getChi_name()).toString();
                                            }
                                        }
                                        bus.setDest(dest);
                                    }
                                }
                            } else if (route2.getCompany() == 11 && ((bus.getDest() == null || bus.getDest().isEmpty() || bus.getDest().equals("null")))) {
                                bus.setDest(route2.getDest_tc());
                            }
                            // Positive minutes show a countdown when countdownMode is 1. Otherwise
                            // they show the estimated time formatted with helper.timeFormat. Zero
                            // or negative minutes show the last_bus_departed text. A trailing "*"
                            // marks isOrigFreq, and a remark, if any, is added in parentheses.
                            sb.append(r.getCompanyName(activity)).append(" ").append(bus.getRoute()).append(" ").append(bus.getDest()).append(" - ").append(bus.getMinutes() > 0 ? (helper.countdownMode == 1 ? (String.valueOf(bus.getMinutes()) + activity.getResources().getText(R.string.minute)) : ((SimpleDateFormat) helper.timeFormat).format(bus.getRealEstimatedDateTime())) : activity.getResources().getText(R.string.last_bus_departed)).append(bus.isOrigFreq() ? "*" : "").append(bus.isHasRemark() ? (" (" + bus.getRemark() + ")") : "").append("\n");
                        }
                    }
                    if (count == 0) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_bus), Toast.LENGTH_SHORT).show();
                    } else {
                        // The timestamp uses an English-locale calendar and the pattern yyyy/MM/dd
                        // HH:mm. It is put in place of "%d" in updated_at by a plain string
                        // replace, not by a format call.
                        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                        cal.setTimeInMillis(System.currentTimeMillis());
                        String date = DateFormat.format("yyyy/MM/dd HH:mm", cal).toString();
                        sb.append("\n").append(activity.getResources().getText(R.string.updated_at).toString().replace("%d", date)).append("\n").append(activity.getResources().getText(R.string.bus_eta)).append("\n");
                        // The footer is the "content" field of AppUtils.busLinesJson. If that JSON
                        // is missing, has no such key, or reading it throws, the fixed divider and
                        // share lines are used instead, and the exception is recorded.
                        if (AppUtils.busLinesJson == null || !AppUtils.busLinesJson.has("content")) {
                            sb.append(activity.getResources().getText(R.string.divider)).append(" - ").append(activity.getResources().getText(R.string.no_update_message)).append("\n").append(activity.getResources().getText(R.string.share_msg)).append(": https://share.example/app");
                        } else {
                            try {
                                sb.append(AppUtils.busLinesJson.getString("content"));
                            } catch (JSONException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                sb.append(activity.getResources().getText(R.string.divider)).append(" - ").append(activity.getResources().getText(R.string.no_update_message)).append("\n").append(activity.getResources().getText(R.string.share_msg)).append(": https://share.example/app");
                            }
                        }
                        // The send intent is started directly from the activity, with no chooser
                        // wrapper.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                        intent.setType("text/plain");
                        activity.startActivity(intent);
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_bus), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public Object apply(Object object) {
        // CACHE_FULL serves two uses: the rejection reason in case 21 when the store is too large,
        // and the mapping for reason code 2 in the default case.
        j2.c_2 errorCode2 = j2.c_2.CACHE_FULL;
        Object secondParam = d;
        Object thirdParam = c;
        Object fourthParam = b_3;
        switch (a) {
            case 20:
                // Turns each cursor row into an event and adds it to the list in c, paired with
                // the row id and the transport context in d. Column 0 is the id, 1 the transport
                // name, 2 and 3 are longs, 4 the encoding name, 5 the inline payload and 7 the
                // inline flag.
                Cursor etaPredictions = (Cursor) object;
                n2.g_2 tempRequirement = (n2.g_2) fourthParam;
                while (etaPredictions.moveToNext()) {
                    long id = etaPredictions.getLong(0);
                    boolean containsPayload = etaPredictions.getInt(7) != 0;
                    g2.i_2 metadataBuilder = new g2.i_2();
                    metadataBuilder.f = new HashMap();
                    String transportName = etaPredictions.getString(1);
                    // A null transport name throws and stops the loop. Rows read before it stay in
                    // the list.
                    if (transportName == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    metadataBuilder.a = transportName;
                    metadataBuilder.d = etaPredictions.getLong(2);
                    metadataBuilder.e = etaPredictions.getLong(3);
                    // A nonzero inline flag means the payload is in column 5. Otherwise it is
                    // rebuilt from event_payloads rows ordered by sequence_num. That ordering
                    // matches the 1-based sequence numbers that case 21 writes.
                    if (containsPayload) {
                        String encodingName = etaPredictions.getString(4);
                        // A null encoding name falls back to the static n2.g_2.f.
                        d2.c_2 encoding = encodingName == null ? n2.g_2.f : new d2.c_2(encodingName);
                        byte[] payload = etaPredictions.getBlob(5);
                        metadataBuilder.c = new g2.m_2(encoding, payload);
                    } else {
                        String encodingName = etaPredictions.getString(4);
                        d2.c_2 encoding2 = encodingName == null ? n2.g_2.f : new d2.c_2(encodingName);
                        Cursor cursor = tempRequirement.a().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(id)}, (String) null, (String) null, "sequence_num");
                        byte[] bytes;
                        try {
                            ArrayList<byte[]> chunks = new ArrayList<>();
                            int numBytes = 0;
                            while (cursor.moveToNext()) {
                                byte[] payloadChunk = cursor.getBlob(0);
                                chunks.add(payloadChunk);
                                numBytes += payloadChunk.length;
                            }
                            // Chunk sizes are summed first so the buffer can be allocated once.
                            // Chunks of 3, 3 and 2 bytes give 8 bytes, copied at offsets 0, 3 and
                            // 6.
                            bytes = new byte[numBytes];
                            int offset = 0;
                            for (int numChunks = 0; numChunks < chunks.size(); numChunks++) {
                                byte[] chunk = chunks.get(numChunks);
                                System.arraycopy(chunk, 0, bytes, offset, chunk.length);
                                offset += chunk.length;
                            }
                        } finally {
                            // Closing in finally releases the chunk cursor even if reading a blob
                            // throws.
                            cursor.close();
                        }
                        metadataBuilder.c = new g2.m_2(encoding2, bytes);
                    }
                    // Columns 6 and 8 to 13 may be SQL NULL. They are copied only when present, so
                    // the builder fields otherwise keep their defaults.
                    if (!etaPredictions.isNull(6)) {
                        metadataBuilder.b = Integer.valueOf(etaPredictions.getInt(6));
                    }
                    if (!etaPredictions.isNull(8)) {
                        metadataBuilder.g = Integer.valueOf(etaPredictions.getInt(8));
                    }
                    if (!etaPredictions.isNull(9)) {
                        metadataBuilder.h = etaPredictions.getString(9);
                    }
                    if (!etaPredictions.isNull(10)) {
                        metadataBuilder.i = etaPredictions.getBlob(10);
                    }
                    if (!etaPredictions.isNull(11)) {
                        metadataBuilder.j = etaPredictions.getBlob(11);
                    }
                    if (!etaPredictions.isNull(12)) {
                        byte[] MTRBusStops = etaPredictions.getBlob(12);
                        ArrayList<byte[]> route = null;
                        // Column 12 holds length-prefixed records: a 4-byte big-endian length,
                        // then that many bytes. For example, 00 00 00 02 AA BB 00 00 00 01 CC
                        // gives [[AA BB], [CC]]. An empty blob gives null, not an empty list.
                        if (MTRBusStops != null && MTRBusStops.length != 0) {
                            ByteBuffer wrap = ByteBuffer.wrap(MTRBusStops);
                            ArrayList<byte[]> route2 = new ArrayList<>();
                            while (wrap.hasRemaining()) {
                                int remaining = wrap.getInt();
                                // If a declared length is longer than what remains, parsing stops
                                // there and only the earlier records are kept.
                                if (remaining > wrap.remaining()) {
                                    break;
                                } else {
                                    byte[] bytes2 = new byte[remaining];
                                    wrap.get(bytes2);
                                    route2.add(bytes2);
                                }
                            }
                            route = route2;
                        }
                        metadataBuilder.k = route;
                    }
                    if (!etaPredictions.isNull(13)) {
                        metadataBuilder.l = etaPredictions.getString(13);
                    }
                    j mTRStations = metadataBuilder.b();
                    g2.k_2 originRequirement = (g2.k_2) secondParam;
                    n2.b_2 departures = new n2.b_2(id, originRequirement, mTRStations);
                    ((ArrayList) thirdParam).add(departures);
                }
                return null;
            case 21:
                // Inserts one event. It is refused when the database file is already at the
                // store's size limit. Otherwise it finds or creates the transport context row,
                // writes the event, then writes any overflow chunks and the metadata rows.
                SQLiteDatabase database = (SQLiteDatabase) object;
                n2.g_2 tempStore = (n2.g_2) fourthParam;
                long storedEvents = tempStore.a().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // Size is page_count times page_size. For example, 1000 pages of 4096 bytes is
                // 4,096,000 bytes. If db.a is 4,000,000, the event is reported through m with
                // CACHE_FULL and -1 is returned with nothing inserted.
                long totalBytes = storedEvents * tempStore.a().compileStatement("PRAGMA page_size").simpleQueryForLong();
                n2.a_2 db = tempStore.d;
                long threshold = db.a;
                Long valueOf = -1L;
                String msg = ((j) thirdParam).a;
                if (totalBytes >= threshold) {
                    tempStore.m(1L, errorCode2, msg);
                    return valueOf;
                }
                g2.k_2 originRequirement = (g2.k_2) secondParam;
                Long js = n2.g_2.b(database, originRequirement);
                // If no context row is found, one is inserted with next_request_ms 0 and the
                // priority from q2.a_2.a. Extras are Base64-encoded with default flags only when
                // present. The new row id becomes context_id.
                if (js == null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("backend_name", originRequirement.a);
                    contentValues.put("priority", Integer.valueOf(q2.a_2.a(originRequirement.c)));
                    contentValues.put("next_request_ms", 0);
                    if (originRequirement.b != null) {
                        contentValues.put("extras", Base64.encodeToString(originRequirement.b, 0));
                    }
                    js = Long.valueOf(database.insert("transport_contexts", (String) null, contentValues));
                }
                g2.m_2 station = ((j) thirdParam).c;
                byte[] bytes3 = station.b;
                int maxBlobSize = db.e;
                // Payloads no longer than db.e are stored inline. Longer ones leave an empty array
                // in the payload column and go to event_payloads after the row exists, because the
                // chunks need its id.
                boolean canInsertEventInLine = bytes3.length <= maxBlobSize;
                ContentValues stationContentValues = new ContentValues();
                stationContentValues.put("context_id", js);
                stationContentValues.put("transport_name", msg);
                stationContentValues.put("timestamp_ms", Long.valueOf(((j) thirdParam).d));
                stationContentValues.put("uptime_ms", Long.valueOf(((j) thirdParam).e));
                stationContentValues.put("payload_encoding", station.a.a);
                stationContentValues.put("code", ((j) thirdParam).b);
                stationContentValues.put("num_attempts", 0);
                stationContentValues.put("inline", Boolean.valueOf(canInsertEventInLine));
                stationContentValues.put("payload", canInsertEventInLine ? bytes3 : new byte[0]);
                stationContentValues.put("product_id", ((j) thirdParam).g);
                stationContentValues.put("pseudonymous_id", ((j) thirdParam).h);
                stationContentValues.put("experiment_ids_clear_blob", ((j) thirdParam).i);
                stationContentValues.put("experiment_ids_encrypted_blob", ((j) thirdParam).j);
                List encodedExperimentIds = ((j) thirdParam).k;
                byte[] experimentIdsBlob;
                // The list is written in the same length-prefixed layout that case 20 reads from
                // column 12: four bytes per entry plus the entry's bytes. Entries of 2 and 1 bytes
                // give 3 + 8 = 11 bytes. A null list is stored as an empty array, which case 20
                // reads back as null.
                if (encodedExperimentIds == null) {
                    experimentIdsBlob = new byte[0];
                } else {
                    byte[][] bArr = (byte[][]) encodedExperimentIds.toArray(new byte[0][]);
                    int numVia = bArr.length * 4;
                    int encodedRouteLength = 0;
                    for (byte[] bArr2 : bArr) {
                        encodedRouteLength += bArr2.length;
                    }
                    ByteBuffer allocate = ByteBuffer.allocate(encodedRouteLength + numVia);
                    for (byte[] bArr3 : bArr) {
                        allocate.putInt(bArr3.length);
                        allocate.put(bArr3);
                    }
                    experimentIdsBlob = allocate.array();
                }
                stationContentValues.put("experiment_ids_encrypted_list_blob", experimentIdsBlob);
                stationContentValues.put("pseudonymous_id_update_receiver_class_name", ((j) thirdParam).l);
                // This row id links the chunk rows and metadata rows to the event.
                long rowId = database.insert("events", (String) null, stationContentValues);
                if (!canInsertEventInLine) {
                    // Payloads larger than the inline limit are stored as numbered chunks.
                    int numChunks = (int) Math.ceil((double) bytes3.length / maxBlobSize);
                    int index = 1;
                    while (index <= numChunks) {
                        // With 10 bytes and a limit of 4, numChunks is ceil(2.5) = 3. The slices
                        // are [0,4), [4,8) and [8,10), with sequence numbers 1, 2 and 3.
                        int payloadChunkStartOfBytes = (index - 1) * maxBlobSize;
                        byte[] slice = Arrays.copyOfRange(bytes3, payloadChunkStartOfBytes, Math.min(maxBlobSize * index, bytes3.length));
                        ContentValues contentValues2 = new ContentValues();
                        contentValues2.put("event_id", Long.valueOf(rowId));
                        contentValues2.put("sequence_num", Integer.valueOf(index));
                        contentValues2.put("bytes", slice);
                        database.insert("event_payloads", (String) null, contentValues2);
                        index++;
                    }
                }
                // Each metadata entry of the event becomes its own name/value row tied to the
                // event id.
                for (Map.Entry<String, String> entry : Collections.unmodifiableMap((Map<String, String>) ((j) thirdParam).f).entrySet()) {
                    ContentValues contentValues3 = new ContentValues();
                    contentValues3.put("event_id", Long.valueOf(rowId));
                    contentValues3.put("name", entry.getKey());
                    contentValues3.put("value", entry.getValue());
                    database.insert("event_metadata", (String) null, contentValues3);
                }
                return Long.valueOf(rowId);
            default:
                // Groups rows of backend name, reason code and a long into the HashMap in c by
                // backend. The groups are then added to the h1.g_2 in d, together with the upload
                // state and storage figures, and a j2.a_2 is returned from its fields.
                Cursor developers = (Cursor) object;
                n2.g_2 tempGetter = (n2.g_2) fourthParam;
                while (developers.moveToNext()) {
                    String backendName = developers.getString(0);
                    int error = developers.getInt(1);
                    j2.c_2 errorCode3 = j2.c_2.REASON_UNKNOWN;
                    // Code 0 stays REASON_UNKNOWN, and codes 1 to 6 map to fixed reasons. Any
                    // other value is logged and also treated as REASON_UNKNOWN, so rows are never
                    // dropped for their code.
                    if (error != 0) {
                        if (error == 1) {
                            errorCode3 = j2.c_2.MESSAGE_TOO_OLD;
                        } else if (error == 2) {
                            errorCode3 = errorCode2;
                        } else if (error == 3) {
                            errorCode3 = j2.c_2.PAYLOAD_TOO_BIG;
                        } else if (error == 4) {
                            errorCode3 = j2.c_2.MAX_RETRIES_REACHED;
                        } else if (error == 5) {
                            errorCode3 = j2.c_2.INVALID_PAYLOD;
                        } else if (error == 6) {
                            errorCode3 = j2.c_2.SERVER_ERROR;
                        } else {
                            b.b_2.j("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", error);
                        }
                    }
                    long rowId2 = developers.getLong(2);
                    // The list for a backend is created on first sight, so repeated backend names
                    // collect into one list.
                    if (!((HashMap) thirdParam).containsKey(backendName)) {
                        ((HashMap) thirdParam).put(backendName, new ArrayList());
                    }
                    ((List) ((HashMap) thirdParam).get(backendName)).add(new j2.d_2(rowId2, errorCode3));
                }
                h1.g_2 metricCheck = (h1.g_2) secondParam;
                for (Map.Entry<String, List<j2.d_2>> streamEntry : ((HashMap<String, List<j2.d_2>>) thirdParam).entrySet()) {
                    int length = j2.e_2.c;
                    new ArrayList();
                    String backendName2 = streamEntry.getKey();
                    // Each group is wrapped read-only before it becomes one batch entry in the
                    // list held by d.
                    List invariantEvents = Collections.unmodifiableList(streamEntry.getValue());
                    j2.e_2 currentBatch = new j2.e_2(backendName2, invariantEvents);
                    ((ArrayList) metricCheck.b_3).add(currentBatch);
                }
                // The value from tempGetter.b.w() is paired with the first last_metrics_upload_ms
                // row. The read runs inside a transaction that is always ended in finally.
                long stopInfoList = tempGetter.b.w();
                SQLiteDatabase db2 = tempGetter.a();
                db2.beginTransaction();
                j2.g_2 observedEtas;
                try {
                    Cursor lecturer = db2.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        lecturer.moveToNext();
                        observedEtas = new j2.g_2(lecturer.getLong(0), stopInfoList);
                    } finally {
                        lecturer.close();
                    }
                    db2.setTransactionSuccessful();
                } finally {
                    db2.endTransaction();
                }
                metricCheck.a = observedEtas;
                long allStops = tempGetter.a().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // Storage use is computed as in case 21, page_size times page_count. It is paired
                // with field a of the static n2.a_2.f.
                long pageSize = tempGetter.a().compileStatement("PRAGMA page_size").simpleQueryForLong() * allStops;
                n2.a_2 mtrSharedDepartures = n2.a_2.f;
                long maxByteSize = mtrSharedDepartures.a;
                j2.f_2 storageMetrics = new j2.f_2(pageSize, maxByteSize);
                metricCheck.c = new j2.b_2(storageMetrics);
                metricCheck.d = (String) tempGetter.e.get();
                // The result is built from the fields just filled on d, with the batch list
                // wrapped read-only.
                return new j2.a_2((j2.g_2) metricCheck.a, (List) Collections.unmodifiableList((ArrayList) metricCheck.b_3), (j2.b_2) metricCheck.c, (String) metricCheck.d);
        }
    }

    /**
     * Adds the item in d to a Firestore array on the document in c. Kind 14 uses "history-stop"
     * for stops, and other kinds use "history" for routes. When the list passed in is longer than
     * the service's limit, the first element of favouriteStops is removed first. With a limit of
     * 10 and 11 entries, one entry is removed before the new one is added.
     */
    public void b(ArrayList result, List favouriteStops) {
        switch (this.a) {
            case 14:
                FirebaseDataService service = (FirebaseDataService) b_3;
                DocumentReference documentRef = (DocumentReference) c;
                if (result != null && result.size() > service.favouriteLimit) {
                    documentRef.update("history-stop", FieldValue.arrayRemove(favouriteStops.get(0)));
                }
                // The remove and the add are two separate update calls, not a single write.
                documentRef.update("history-stop", FieldValue.arrayUnion((BusStop) d));
                break;
            default:
                FirebaseDataService service2 = (FirebaseDataService) b_3;
                DocumentReference documentRef2 = (DocumentReference) c;
                if (result != null && result.size() > service2.historyLimit) {
                    documentRef2.update("history", FieldValue.arrayRemove(favouriteStops.get(0)));
                }
                documentRef2.update("history", FieldValue.arrayUnion(((BusRoute) d)));
                break;
        }
    }

    @Override
    public Object c() {
        switch (a) {
            case 18:
                // Kind 18 stores one event, then schedules its transport context. The store call
                // builds a kind-21 instance, so apply() case 21 performs the insert.
                l2.a_2 eventHolder = (l2.a_2) b_3;
                n2.g_2 store = (n2.g_2) eventHolder.d;
                g2.k_2 schedulingCheckHolderFirst = (g2.k_2) c;
                j schedulingCheckHolderSecond = (j) d;
                String Tag = "SQLiteEventStore";
                String tag = b.b_2.s(Tag);
                // Level 3 is Log.DEBUG, so the message is built only when debug logging is enabled
                // for that tag.
                if (Log.isLoggable(tag, 3)) {
                    Log.d(tag, "Storing event with priority=" + schedulingCheckHolderFirst.c + ", name=" + schedulingCheckHolderSecond.a + " for destination " + schedulingCheckHolderFirst.a);
                }
                store.h(new a_2(store, schedulingCheckHolderSecond, schedulingCheckHolderFirst, 21));
                // Called only after store.h returns, with the transport context, 1 and false.
                eventHolder.a.a(schedulingCheckHolderFirst, 1, false);
                return null;
            default:
                m2.g_2 eventSource = (m2.g_2) b_3;
                n2.g_2 eventStore = (n2.g_2) eventSource.c;
                ArrayList arrayList = (ArrayList) c;
                // The attempt-count update runs only for a non-empty id list. The ids are put into
                // the IN clause by n2.g_2.o.
                if (arrayList.iterator().hasNext()) {
                    String query = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + n2.g_2.o(arrayList);
                    eventStore.h(new m2.f_2(1, eventStore, query));
                }
                // The value from eventSource.g.w() and the transport context are then passed in a
                // second h call on the same store, after the attempt update.
                long t = eventSource.g.w();
                g2.k_2 transportContext = (g2.k_2) d;
                eventStore.h(new com.google.firebase.database.connection.c_2(t, transportContext));
                return null;
        }
    }

    @Override
    public void onTokenReceived(String str) {
        // A null token skips everything, so the downstream callback in c is not notified. A
        // non-null token runs onSignedIn, then forwards the provider of the credential in d.
        if (str != null) {
            boolean active = MainActivity.linkAccount;
            ((MainActivity) b_3).onSignedIn();
            ((TokenCallback) c).onTokenReceived(((AuthCredential) d).getProvider());
        }
    }

    @Override
    public void onResponse(Object responseTcFirst) {
        switch (a) {
            // Builds the stop list for a route from the response's "data" array. Each stop id is
            // looked up in AppUtils.stopList, and ids it lacks are dropped. The turnaround seq is
            // found and written through writeCircularStopSeq before the list is delivered.
            case 4:
                BusRoute routeNamePrefs = (BusRoute) c;
                String tcResponse = (String) responseTcFirst;
                EtaService myRepository = (EtaService) b_3;
                Context appContext = myRepository.context;
                ArrayList<BusStop> originStopList = new ArrayList<>();
                try {
                    String headwayName = routeNamePrefs.dest_tc;
                    String confirmedRouteName = "";
                    // When dest_tc contains the airport_sub text, that text and all parentheses
                    // are removed, with no trimming. The result is a second name the turnaround
                    // stop may match.
                    if (headwayName != null) {
                        if (routeNamePrefs.dest_tc.contains(appContext.getString(R.string.airport_sub))) {
                            confirmedRouteName = routeNamePrefs.dest_tc;
                            confirmedRouteName = confirmedRouteName.replace(appContext.getString(R.string.airport_sub), "").replace("(", "");
                            confirmedRouteName = confirmedRouteName.replace(")", "");
                        }
                    }
                    JSONArray alsoTrain = new JSONObject(tcResponse).getJSONArray("data");
                    // The turnaround search only looks at entries from index floor(n/3) onward.
                    // With 30 stops that is index 10, so an early stop with the destination's name
                    // cannot be picked. The first later match sets seq, and seq stays 0 if nothing
                    // matches.
                    int oppositeBound = Math.floorDiv(alsoTrain.length(), 3);
                    int seq = 0;
                    for (int i = 0; i < alsoTrain.length(); i++) {
                        JSONObject order = alsoTrain.getJSONObject(i);
                        String requestID = order.getString("stop");
                        BusStop mockRoute = new BusStop();
                        BusStop original = (BusStop) AppUtils.stopList.stream().filter(new StopFilter(requestID, 1)).findFirst().orElse(null);
                        if (original != null) {
                            mockRoute.stop_seq = order.getInt("seq");
                            mockRoute.setStop(original.getStop());
                            mockRoute.setViaRoute(original.getViaRoute());
                            mockRoute.setCompany(original.getCompany());
                            mockRoute.setName_en(original.getName_en());
                            mockRoute.setName_tc(original.getName_tc());
                            mockRoute.setLatlng(original.getLatlng());
                            mockRoute.setDistanceMeter(original.getDistanceMeter());
                            if (seq == 0 && i >= oppositeBound && ((!confirmedRouteName.isEmpty() && original.name_tc.equals(confirmedRouteName)) || original.name_tc.equals(routeNamePrefs.dest_tc))) {
                                seq = mockRoute.stop_seq;
                            }
                            originStopList.add(mockRoute);
                        }
                    }
                    myRepository.writeCircularStopSeq(routeNamePrefs, originStopList, confirmedRouteName, seq);
                } catch (Exception e) {
                    // On any exception the stops gathered so far are still delivered, so the
                    // callback may get a partial or empty list.
                    myRepository.crashlytics.recordException(e);
                }
                ((EtaCallback) d).onStopsLoaded(originStopList);
                break;
            case 9:
                BusRoute route = (BusRoute) c;
                // The callback in d is another a_2, so onResult runs its own kind switch. For kind
                // 8, the completedCount raised on failure lets it deliver what it has.
                a_2 callback = (a_2) d;
                JSONObject response = (JSONObject) responseTcFirst;
                EtaService controller = (EtaService) b_3;
                try {
                    // On a parse failure the request still counts as done, and the callback fires
                    // with null so its waiting logic can proceed.
                    controller.parseEstimatedArrivals(response, route, callback);
                } catch (Exception e) {
                    controller.crashlytics.recordException(e);
                    controller.completedCount++;
                    callback.onResult(null);
                }
                break;
            default:
                // Default branch: the stop list is built straight from the response's "stops"
                // array, with company 8 and 1-based stop_seq from the array index. The turnaround
                // rule is the same as in kind 4.
                BusRoute routeNamePrefs2 = (BusRoute) c;
                String tcResponse2 = (String) responseTcFirst;
                EtaService myRepository2 = (EtaService) b_3;
                Context appContext2 = myRepository2.context;
                ArrayList<BusStop> originStopList2 = new ArrayList<>();
                try {
                    int seq2 = 0;
                    // A null dest_tc throws here inside the try, so an empty list is delivered
                    // after the exception is recorded.
                    String headwayName2 = routeNamePrefs2.dest_tc.contains(appContext2.getString(R.string.airport_sub)) ? routeNamePrefs2.dest_tc.replace(appContext2.getString(R.string.airport_sub), "").replace("(", "").replace(")", "") : "";
                    JSONArray alsoBus = new JSONObject(tcResponse2).getJSONArray("stops");
                    int oppositeBound2 = Math.floorDiv(alsoBus.length(), 3);
                    for (int i = 0; i < alsoBus.length(); i++) {
                        JSONObject order = alsoBus.getJSONObject(i);
                        BusStop mockRoute = new BusStop();
                        mockRoute.setCompany(8);
                        String language = myRepository2.prefs.getString("language", "zh-Hants");
                        // Simplified names are used only when the language pref is exactly "zh"
                        // and the entry has stopName_s. Otherwise stopName_c is used.
                        if (!language.equals("zh") || !order.has("stopName_s")) {
                            mockRoute.name_tc = order.getString("stopName_c");
                        } else {
                            mockRoute.name_tc = order.getString("stopName_s");
                        }
                        mockRoute.name_en = order.getString("stopName_e");
                        // Fares are optional in the response and are set only when the key is
                        // present.
                        if (order.has("fare")) {
                            mockRoute.setFare(order.getDouble("fare"));
                        }
                        if (order.has("fareHoliday")) {
                            mockRoute.setFareHoliday(order.getDouble("fareHoliday"));
                        }
                        HRStaLocation latlng = new HRStaLocation();
                        latlng.latitude = order.getDouble("latitude");
                        latlng.longitude = order.getDouble("longitude");
                        mockRoute.latlng = latlng;
                        mockRoute.stop = order.getString("stopId");
                        mockRoute.setStop_seq(i + 1);
                        if (seq2 == 0 && i >= oppositeBound2 && ((!headwayName2.isEmpty() && mockRoute.name_tc.equals(headwayName2)) || mockRoute.name_tc.equals(routeNamePrefs2.dest_tc))) {
                            seq2 = mockRoute.stop_seq;
                        }
                        originStopList2.add(mockRoute);
                    }
                    myRepository2.writeCircularStopSeq(routeNamePrefs2, originStopList2, headwayName2, seq2);
                } catch (Exception e2) {
                    myRepository2.crashlytics.recordException(e2);
                }
                ((StopsResultHandler) d).onStopsLoaded(originStopList2);
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (a) {
            case 6:
                // Kind 6: HTTP 429 starts another fetchStopLocation for the same id with the same
                // collector, and each 429 repeats this. Any other error, or a missing network
                // response, sends null to the collector.
                EtaService repo = (EtaService) b_3;
                repo.crashlytics.recordException(error);
                com.android.volley.NetworkResponse response = error.networkResponse;
                StopArrivalCollector collector = (StopArrivalCollector) d;
                if (response != null && response.statusCode == 429) {
                    repo.fetchStopLocation((String) c, collector);
                    return;
                } else {
                    collector.onLocation(null);
                    return;
                }
            default:
                EtaService repo2 = (EtaService) b_3;
                FirebaseCrashlytics crashlytics = repo2.crashlytics;
                // The id in c is stored as a custom key before the error is recorded. The null
                // passed to d still counts as one returned stop in onStopSelected.
                crashlytics.setCustomKey("getNWSTBusStop_volleyError", (String) c);
                crashlytics.recordException(error);
                ((a_2) d).onStopSelected(null);
                break;
        }
    }

    @Override
    public void onStopSelected(BusStop stop) {
        // The list in b_3 is shared by all lookups of one request, and c is that request's
        // JSONArray.
        ArrayList<BusStop> stops = (ArrayList<BusStop>) b_3;
        stops.add(stop);
        // Delivery happens only when the number of collected stops equals the request array
        // length. Nulls passed in for failed lookups count too, and are dropped before sorting.
        if (stops.size() == ((JSONArray) c).length()) {
            // With 3 requests and one failure, the third arrival triggers delivery: the null is
            // removed and 2 stops are sorted. If fewer results arrive, the list is never handed
            // on.
            stops.removeIf(Objects::isNull);
            stops.sort(new StopComparator());
            ((EtaCallback) d).onStopsLoaded(stops);
        }
    }

    @Override
    public void onComplete(Task task) {
        switch (this.a) {
            case 12:
                // Kind 12 adds a favourite stop only while the user's current favourite count is
                // below favouriteLimit. Otherwise it shows the limit toast. A failed query does
                // nothing.
                FirebaseDataService service = (FirebaseDataService) b_3;
                if (task.isSuccessful()) {
                    QuerySnapshot queryDocumentSnapshots = (QuerySnapshot) task.getResult();
                    int favouriteCount = queryDocumentSnapshots.size();
                    int favouriteLimit = service.favouriteLimit;
                    Context context = (FragmentActivity) d;
                    if (favouriteCount < favouriteLimit) {
                        Map<String, Object> data = new HashMap<>();
                        BusStop stop = (BusStop) c;
                        data.put("stop", stop.getStop());
                        data.put("stop_seq", Integer.valueOf(stop.getStop_seq()));
                        data.put("name_tc", stop.getName_tc());
                        data.put("latitude", stop.getLatlng().getLatitude());
                        data.put("longitude", stop.getLatlng().getLongitude());
                        data.put("company", Integer.valueOf(stop.getCompany()));
                        if (stop.getViaRoute() != null) {
                            data.put("viaRoute", stop.getViaRoute());
                        }
                        data.put("updatedTime", new Date());
                        // The collection path is built from the signed-in uid. The numeric suffix
                        // is always 1 here.
                        String  collectionId = String.format("%s/%s/favourite-stop-%d", "NextBus", service.auth.getCurrentUser().getUid(), 1);
                        // The document id is company-stop, and the write uses merge. So saving the
                        // same stop again updates that document instead of adding another.
                        service.firestore.collection(collectionId).document(stop.getCompany() + "-" + stop.getStop()).set(data, SetOptions.merge());
                        if (context != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.favourite_added) + " " + stop.getName_tc(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        return;
                    } else if (context != null) {
                        Toast.makeText(context, String.format(context.getResources().getString(R.string.favourite_limited), service.favouriteLimit), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 13:
                FirebaseDataService service2 = (FirebaseDataService) b_3;
                boolean le = task.isSuccessful();
                com.google.firebase.database.android.e_2 dispatcher = (com.google.firebase.database.android.e_2) c;
                // On success, AppUtils.linesLoaded is reset to false and the uid is passed on. On
                // failure, the exception is recorded and shown in a toast after a fixed prefix,
                // and null is passed on.
                if (le) {
                    FirebaseUser user = service2.auth.getCurrentUser();
                    AppUtils.linesLoaded = false;
                    dispatcher.onTokenReceived(user.getUid());
                    return;
                }
                Exception e = task.getException();
                FirebaseCrashlytics.getInstance().recordException(e);
                String error = "\u767b\u5165\u5931\u6557: " + e.getMessage();
                Activity de = (Activity) d;
                Toast.makeText(de, error, Toast.LENGTH_SHORT).show();
                dispatcher.onTokenReceived(null);
                return;
            // Same as kind 13, except the callback in c is a TokenCallback.
            case 15:
                FirebaseDataService service3 = (FirebaseDataService) b_3;
                boolean equals = task.isSuccessful();
                TokenCallback tokenCallback = (TokenCallback) c;
                if (equals) {
                    FirebaseUser user2 = service3.auth.getCurrentUser();
                    AppUtils.linesLoaded = false;
                    tokenCallback.onTokenReceived(user2.getUid());
                    return;
                }
                Exception e2 = task.getException();
                FirebaseCrashlytics.getInstance().recordException(e2);
                String error2 = "\u767b\u5165\u5931\u6557: " + e2.getMessage();
                Activity de2 = (Activity) d;
                Toast.makeText(de2, error2, Toast.LENGTH_SHORT).show();
                tokenCallback.onTokenReceived(null);
                return;
            default:
                if (task.isSuccessful()) {
                    ArrayList<HRLineSta> stations = new ArrayList<>();
                    int order = 0;
                    // Stations are numbered 1, 2, 3 in query result order. Their ids get the line
                    // code and "-" as a prefix.
                    for (QueryDocumentSnapshot queryDocumentSnapshot : (QuerySnapshot) task.getResult()) {
                        HRLineSta sta = new HRLineSta();
                        HRSta nameList = queryDocumentSnapshot.toObject(HRSta.class);
                        sta.setId(((HRLine) c).code + "-" + nameList.getId());
                        order++;
                        sta.setOrder(order);
                        nameList.setId(((HRLine) c).code + "-" + nameList.getId());
                        sta.nameList = nameList;
                        stations.add(sta);
                    }
                    ((HRLine) c).setStas(stations);
                    FirebaseDataService service5 = (FirebaseDataService) b_3;
                    service5.lines.add((HRLine) c);
                    // Only successful queries raise loadedLineCount. Delivery needs both loaded
                    // flags set and the count equal to loadedStationCount. With 5 expected, the
                    // fifth success delivers the sorted lines, provided the flags are already set.
                    int i = service5.loadedLineCount + 1;
                    service5.loadedLineCount = i;
                    if (service5.stationLoaded && service5.lineLoaded && i == service5.loadedStationCount) {
                        service5.sortLines();
                        ArrayList<HRLine> arrayList = service5.lines;
                        ((MultiCallback) d).onItemsLoaded(arrayList);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public void onSuccess(Object object) {
        // Delegates to the handler's static a with the task in c, the subscriber in d and the
        // config container received.
        ConfigContainer safeguard = (ConfigContainer) object;
        RolloutsStateSubscriptionsHandler handler = (RolloutsStateSubscriptionsHandler) b_3;
        RolloutsStateSubscriptionsHandler.a(handler, (Task) c, (RolloutsStateSubscriber) d, safeguard);
    }

    @Override
    public Object then(Task task) {
        // Kinds 0 and 1 go to their own static helpers, and every other kind goes to
        // ConfigRealtimeHttpClient.b. Each helper gets b_3, c and d plus the finished task.
        switch (this.a) {
            case 0:
                return CrashlyticsTasks.a((TaskCompletionSource) b_3, (AtomicBoolean) c, (CancellationTokenSource) d, task);
            case 1:
                return FirebaseRemoteConfig.i((FirebaseRemoteConfig) b_3, (Task) c, (Task) d, task);
            default:
                return ConfigRealtimeHttpClient.b((ConfigRealtimeHttpClient) b_3, (Task) c, (Task) d, task);
        }
    }
}
