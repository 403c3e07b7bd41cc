/*
 * Fetches stops, routes, arrival times, notices and public holidays from public open-data HTTP
 * endpoints through one Volley queue, parses the JSON into BusStop, BusRoute, BusETAData and
 * Notify models, and hands them to callbacks. Methods that issue several requests share the
 * busEtaDoneCounter field: each entry point resets it and calls back once completions reach the
 * request count. Cached data in Constant (firebaseStops, firebaseBuses, kmbStops, etaBaseInfoObj)
 * is read before the network where present. Circular routes get a turning stop sequence that is
 * written through Constant.fs and later used to show the origin as destination past that point.
 */
package com.ralriria.nextbus.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.Constant;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.callback.BooleanCallback;
import com.ralriria.nextbus.callback.BusETACallback;
import com.ralriria.nextbus.callback.BusRouteCallback;
import com.ralriria.nextbus.callback.BusStopCallback;
import com.ralriria.nextbus.callback.BusStopsCallback;
import com.ralriria.nextbus.callback.IntCallback;
import com.ralriria.nextbus.callback.LocationCallback;
import com.ralriria.nextbus.callback.NotifyCallback;
import com.ralriria.nextbus.callback.NotifyDetailCallback;
import com.ralriria.nextbus.callback.StringCallback;
import com.ralriria.nextbus.factory.CloudServiceFactory;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.ETAComparator;
import com.ralriria.nextbus.model.HRStaLocation;
import com.ralriria.nextbus.model.Notify;
import com.ralriria.nextbus.model.NotifyDetail;
import com.ralriria.nextbus.model.NotifyDetailMsg;
import com.ralriria.nextbus.model.StopComparator;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataGovService {
    /**
     * Posts to the looper of the thread that created the service; getKMBBusStopList re-posts its
     * wait task here every 2 seconds until the stop list is ready, and clearQueue removes it.
     */
    private final Handler handler;
    /**
     * Single Volley queue for every request this instance makes, so clearQueue can cancel them all
     * at once.
     */
    private final RequestQueue queue;

    /**
     * Latest wait task created by getKMBBusStopList; each call replaces it, and clearQueue removes
     * only this one from the handler.
     */
    private Runnable mRunnable;
    private final Context _context;

    /**
     * Company-5 stop list that getKMBBusStopList joins route-stop ids against. It stays an empty
     * list for any other company, and is set to null when the company-5 list failed to load, which
     * makes stop-list requests call back null.
     */
    private List<BusStop> _busStops;
    private final FirebaseCrashlytics crashlytics;
    /**
     * Parses route-list responses for getKMBBusList, getNWSTBusList and getNLBBusList.
     */
    private final CloudServiceFactory csFactory;
    private final SharedPreferences pref;
    /**
     * True unless a company-5 load is in flight; starting at true lets services for other
     * companies queue stop requests immediately.
     */
    private boolean stopReady = true;
    /**
     * Raw response of the last successful getKBusETARequest, read back by getKBusETA while
     * canUseKBusETARecord accepts it; with kBusETARoute and kBusETADataDateTime it forms a
     * one-entry cache.
     */
    public JSONObject kBusETAData;
    /**
     * Route name that kBusETAData was requested for; a request for any other name misses the
     * cache.
     */
    private String kBusETARoute;
    /**
     * Device time when kBusETAData arrived, measured against in canUseKBusETARecord's 30-second
     * window.
     */
    private Date kBusETADataDateTime;
    /**
     * Number of finished requests in the current multi-request ETA call. getBusETA, getMTRETA,
     * getNLBETA, getKBusETA and the ferry methods reset it to 0 at their start, and each
     * completion path increments it before comparing against the number of requests.
     */
    private int busEtaDoneCounter = 0;
    /**
     * Holiday calendar JSON kept after the first load, from the network or SharedPreferences, so
     * later getHoliday calls parse it without I/O; empty means not loaded yet.
     */
    private String holidayResult = "";

    /**
     * Only whichCompany 5 starts loading a stop list; for any other value _busStops stays an empty
     * list and stopReady stays true. The Handler is bound to the looper of the thread running this
     * constructor, which is where the polling task later runs.
     */
    public DataGovService(Activity activity, int whichCompany) {
        _context = activity.getApplicationContext();
        _busStops = new ArrayList<>();
        queue = Volley.newRequestQueue(_context);
        handler = new Handler(Looper.myLooper());
        kBusETAData = null;
        kBusETARoute = null;
        kBusETADataDateTime = null;
        crashlytics = FirebaseCrashlytics.getInstance();
        csFactory = new CloudServiceFactory(activity);
        // Every language check in this class reads "language" from this "nextBus" store with
        // default "zh-Hants"; the value "zh" selects simplified-Chinese fields or conversion, any
        // other value the traditional ones.
        pref = activity.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
        if (whichCompany == 5) {
            // Cleared before the load so getKMBBusStopList defers its requests; the load callback
            // sets it back to true whether or not the list arrived, because getKMBStopList calls
            // back on every path.
            stopReady = false;
            // Constant.kmbStops is a static cache shared by all instances, so later services reuse
            // a loaded list without a request. A null result leaves the cache unset and _busStops
            // null, so that stop-list requests call back null.
            if (Constant.kmbStops == null) {
                getKMBStopList(_kmbBusStops -> {
                    _busStops = _kmbBusStops;
                    stopReady = true;
                    if (_kmbBusStops != null) {
                        Constant.kmbStops = _kmbBusStops;
                    }
                });
            } else {
                _busStops = Constant.kmbStops;
                stopReady = true;
            }
        }
    }

    /**
     * Yields the company-5 stops, preferring the company-5 entries of Constant.firebaseStops and
     * otherwise downloading the full stop list. The callback is called once: with the cached
     * subset, with the parsed list, or with null plus an error toast when parsing throws or the
     * request fails.
     */
    public void getKMBStopList(BusStopsCallback kmbStopListCallback) {
        final List<BusStop> busStops = new ArrayList<>();

        // Null entries are skipped; a cache that holds no company-5 stop leaves busStops empty,
        // which falls through to the download below.
        if (Constant.firebaseStops != null && Constant.firebaseStops.size() > 0) {
            busStops.addAll(Constant.firebaseStops.stream().filter(busStop -> busStop != null && busStop.getCompany() == 5).collect(Collectors.toList()));
            if (busStops.size() > 0) {
                kmbStopListCallback.callback(busStops);
            }
        }

        if (busStops.size() == 0) {
            String url = "https://data.etabus.gov.hk/v1/transport/kmb/stop";

            StringRequest jsonArrayRequest = new StringRequest(
                    Request.Method.GET,
                    url,
                    response -> {
                        List<BusStop> stopList = new ArrayList<>();

                        try {
                            JSONObject jobj = new JSONObject(response);
                            JSONArray jArray = jobj.getJSONArray("data");
                            int length = jArray.length();
                            // Each row gives a company-5 stop with its id, a Chinese name chosen
                            // by language (name_sc under "zh", else name_tc), the English name and
                            // lat/long; any missing key throws and the whole list is replaced by
                            // null.
                            for (int i = 0; i < length; i++)
                            {
                                JSONObject object = jArray.getJSONObject(i);
                                BusStop busStop = new BusStop();
                                HRStaLocation hrStaLocation = new HRStaLocation();
                                busStop.setCompany(5);
                                busStop.setStop(object.getString("stop"));
                                if (pref.getString("language", "zh-Hants").equals("zh")) {
                                    busStop.setName_tc(object.getString("name_sc"));
                                } else {
                                    busStop.setName_tc(object.getString("name_tc"));
                                }
                                busStop.setName_en(object.getString("name_en"));
                                hrStaLocation.setLatitude(object.getDouble("lat"));
                                hrStaLocation.setLongitude(object.getDouble("long"));
                                busStop.setLatlng(hrStaLocation);
                                stopList.add(busStop);
                            }
                            // The list is handed over only after every row has parsed, so this
                            // path never delivers a partial list.
                            kmbStopListCallback.callback(stopList);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            crashlytics.recordException(e);
                            kmbStopListCallback.callback(null);
                            Toast.makeText(_context, _context.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        crashlytics.recordException(error);
                        kmbStopListCallback.callback(null);
                        Toast.makeText(_context, _context.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    });
            queue.add(jsonArrayRequest);
        }
    }

    /**
     * Downloads the complete route list and lets CloudServiceFactory.getBusRoutes parse it as
     * company 5; a parse exception or a network error calls back null.
     */
    public void getKMBBusList(BusRouteCallback nwstBusRouteCallback) {
        String url = "https://data.etabus.gov.hk/v1/transport/kmb/route";

        StringRequest jsonArrayRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    try {
                        nwstBusRouteCallback.callback(csFactory.getBusRoutes(5, response));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        crashlytics.recordException(e);
                        nwstBusRouteCallback.callback(null);
                    }
                },
                error -> {
                    crashlytics.recordException(error);
                    nwstBusRouteCallback.callback(null);
                });
        queue.add(jsonArrayRequest);
    }

    /**
     * Builds one route's ordered stops: downloads its route-stop sequence, keeps the ids found in
     * _busStops and copies their details with this route's seq, then finds the circular turning
     * seq and passes it to writeCircularStopSeq. Ids absent from _busStops are dropped, so the
     * list can be shorter than the response. A parse error after some rows still calls back with
     * those rows, because the catch only records it; a network error calls back null.
     */
    public void getKMBBusStopList(BusRoute busRoute, BusStopsCallback callback) {
        // Any bound other than "I" maps to outbound; e.g. route 1A, bound "O", service type 1
        // requests .../route-stop/1A/outbound/1.
        String boundText = "outbound";
        if (busRoute.getBound().equals("I")) {
            boundText = "inbound";
        }

        String url = "https://data.etabus.gov.hk/v1/transport/kmb/route-stop/" + busRoute.getRoute() + "/" + boundText + "/" + busRoute.getService_type();

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    List<BusStop> busStops = new ArrayList<>();

                    try {
                        String circularStopName = "";
                        int circularStopSeq = 0;

                        // For a circular destination, removing the localized circular marker and
                        // every parenthesis leaves the turning stop's name used in the match
                        // below; otherwise the name stays empty.
                        if (busRoute.getDest_tc() != null && busRoute.getDest_tc().contains(_context.getString(R.string.circular))) {
                            circularStopName = busRoute.getDest_tc().replace(_context.getString(R.string.circular), "").replace("(", "").replace(")", "");
                        }

                        JSONObject jobj = new JSONObject(response);
                        JSONArray jArray = jobj.getJSONArray("data");
                        // Turning stops are only searched from the first third of the route
                        // onward, so a stop near the start that shares the name is not taken; e.g.
                        // 20 stops gives checkPoint 6, so indices 6 to 19 are eligible.
                        int checkPoint = Math.floorDiv(jArray.length(), 3);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.getJSONObject(i);
                            String stopId = object.getString("stop");
                            BusStop thisStop = new BusStop();
                            // Linear scan of the whole stop list for each route stop; the first
                            // stop whose id matches wins.
                            BusStop busStop = _busStops.stream().filter(stop -> stop.getStop().equals(stopId)).findFirst().orElse(null);
                            if (busStop != null) {
                                // Details go into a new BusStop so this route's seq is not written
                                // into the cached stop, which is shared through Constant.kmbStops
                                // with every route lookup.
                                thisStop.setStop_seq(object.getInt("seq"));
                                thisStop.setStop(busStop.getStop());
                                thisStop.setViaRoute(busStop.getViaRoute());
                                thisStop.setCompany(busStop.getCompany());
                                thisStop.setName_en(busStop.getName_en());
                                thisStop.setName_tc(busStop.getName_tc());
                                thisStop.setLatlng(busStop.getLatlng());
                                thisStop.setDistanceMeter(busStop.getDistanceMeter());

                                // Only the first qualifying stop sets circularStopSeq: one named
                                // as the stripped circular name, or else one named exactly as the
                                // route's dest_tc. It stays 0 when none qualifies, leaving the
                                // choice to writeCircularStopSeq.
                                if (circularStopSeq == 0) {
                                    if (i >= checkPoint) {
                                        if (!circularStopName.equals("") && busStop.name_tc.equals(circularStopName)) {
                                            circularStopSeq = thisStop.stop_seq;
                                        } else if (busStop.name_tc.equals(busRoute.dest_tc)) {
                                            circularStopSeq = thisStop.stop_seq;
                                        }
                                    }
                                }

                                busStops.add(thisStop);
                            }
                        }

                        // Runs for every route, circular or not; writeCircularStopSeq itself
                        // decides whether anything is stored.
                        writeCircularStopSeq(busRoute, busStops, circularStopName, circularStopSeq);
                    } catch (Exception e) {
                        crashlytics.recordException(e);
                    }

                    callback.callback(busStops);
                },
                error -> {
                    crashlytics.recordException(error);
                    callback.callback(null);
                });

        // The request is built first but queued only once the company-5 stop list is ready,
        // because the response handler joins against _busStops; queuing it earlier would drop
        // every stop. When that list failed to load, the callback gets null instead.
        if (stopReady) {
            if (_busStops == null) {
                callback.callback(null);
            } else {
                queue.add(stringRequest);
            }
        } else {
            // Polls stopReady: it runs once at once on the calling thread, then every 2 seconds on
            // handler until the load finishes, and then queues the request or calls back null.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (stopReady) {
                        if (_busStops == null) {
                            callback.callback(null);
                        } else {
                            queue.add(stringRequest);
                        }
                        // No longer need the Handler to call again
                        handler.removeCallbacks(this);
                    } else {
                        // Ensure we call again after a few
                        handler.postDelayed(this, 2000);
                    }
                }
            };
            mRunnable.run();
        }
    }

    /**
     * Settles the stop sequence where a circular route turns and stores it with
     * Constant.fs.writeCircularRouteStopToFirebase. An empty name with first and last stops at
     * identical coordinates marks the route circular under its dest_tc. When no seq was found
     * while parsing, the stop farthest from the first stop is chosen, or the rounded middle count
     * if that scan throws. Nothing is stored while the name is still empty, Firebase cannot be
     * used or Constant.fs is null; exceptions are recorded and swallowed.
     */
    public void writeCircularStopSeq(BusRoute busRoute, List<BusStop> busStops, String circularStopName, int circularStopSeq) {
        try {
            // Keys are set before any work so they accompany whatever exception gets recorded
            // below.
            crashlytics.setCustomKey("writeCircularStopSeq_catch_a_circularStopName", circularStopName);
            crashlytics.setCustomKey("writeCircularStopSeq_catch_a_busRoute.company", busRoute.company);
            crashlytics.setCustomKey("writeCircularStopSeq_catch_a_busRoute.route", busRoute.route);

            // Coordinates are compared with ==, so only exactly equal first and last positions
            // count; a name passed in non-empty skips this test.
            if ((circularStopName != null && circularStopName.equals("")) && busStops.size() > 0) {
                // Last stop same as first stop
                if (busStops.get(0).latlng.latitude == busStops.get(busStops.size() - 1).latlng.latitude &&
                        busStops.get(0).latlng.longitude == busStops.get(busStops.size() - 1).latlng.longitude) {
                    circularStopName = busRoute.dest_tc;
                }
            }

            // Try to find circular stop in this route stops list
            // Fail to found, get stop list's longest latlng between stop
            if (circularStopName != null && !circularStopName.equals("")) {
                if (circularStopSeq == 0) {
                    double longestDistance = 0.0;
                    try {
                        // Distance is taken from the first stop to each later stop, and only a
                        // strictly longer one replaces the pick; e.g. distances 300, 1200, 1200,
                        // 500 for seqs 2 to 5 pick seq 3.
                        for (int i = 1; i < busStops.size(); i++) {
                            double distanceMeter = Math.abs(Constant.latlngDistance(busStops.get(0).latlng.latitude, busStops.get(0).latlng.longitude, busStops.get(i).latlng.latitude, busStops.get(i).latlng.longitude));

                            if (distanceMeter > longestDistance) {
                                longestDistance = distanceMeter;
                                circularStopSeq = busStops.get(i).stop_seq;
                            }
                        }
                    } catch(Exception e) {
                        crashlytics.setCustomKey("writeCircularStopSeq_catch", busRoute.route + ' ' + circularStopName);
                        crashlytics.recordException(e);
                        // Assume use medium stop
                        circularStopSeq = Math.round(busStops.size() / 2f);
                    }
                }
            }

            // Company 8 is stored with service type "0", matching the lookups in getBusETA and
            // getGMBETA that also pass "0" for company 8; other companies pass their own
            // service_type.
            if (!Constant.isCannotUseFirebase(_context.getApplicationContext()) && Constant.fs != null && !circularStopName.equals("")) {
                Constant.fs.writeCircularRouteStopToFirebase(busRoute.company, busRoute.route, busRoute.bound, busRoute.company == 8 ? "0" : busRoute.service_type, circularStopSeq);
            }
        } catch (Exception e) {
            crashlytics.setCustomKey("writeCircularStopSeq_catch_2_busRoute.company", busRoute.company);
            crashlytics.setCustomKey("writeCircularStopSeq_catch_2_busRoute.route", busRoute.route);
            crashlytics.setCustomKey("writeCircularStopSeq_catch_2_circularStopName", circularStopName);
            crashlytics.recordException(e);
        }
    }

    /**
     * Produces a one-line summary of up to four ETAs from getBusETA, without stop filtering, as
     * "route minutes分" joined by "/", with "*" after entries that have a remark or are scheduled
     * (origFreq). e.g. route 1A at 3 and 12 minutes, the second scheduled, gives "1A 3分/1A 12分*".
     * A null ETA list gives "---".
     */
    public void getBusETAString(String selectedNo, String etaLinks, BusRoute oriBusRoute, StringCallback callback) {
        getBusETA(selectedNo, etaLinks, oriBusRoute, null, (etas) -> {
            if (etas == null) { callback.callback("---"); }
            else {
                StringBuilder result = new StringBuilder();
                int etaCount = Math.min(etas.size(), 4);
                for (int i = 0; i < etaCount; i++) {
                    if (!result.toString().isEmpty()) {
                        result.append("/");
                    }
                    result.append(etas.get(i).route).append(" ").append(etas.get(i).minutes).append("分").append((etas.get(i).hasRemark || etas.get(i).isOrigFreq) ? "*" : "");
                }
                callback.callback(result.toString());
            }
        });
    }

    /**
     * Requests every ';'-separated ETA link, filters and enriches each row, and gathers them into
     * result (all kept rows) and result_limit (kept rows not flagged excludeETA). Each link ends
     * in busEtaDone, which calls back once every link has finished. Rows whose destination depends
     * on a circular turning point may wait for Constant.fs.getCircularRoute, and pendingRows holds
     * back the link's completion until those answers arrive. A null etaLinks returns without
     * calling back.
     */
    public void getBusETA(String selectedNo, String etaLinks, BusRoute oriBusRoute, BusStop busStop, BusETACallback callback) {
        if (etaLinks == null) { return; }
        String[] etaLinkList = etaLinks.split(";");
        busEtaDoneCounter = 0;
        List<BusETAData> result_limit = new ArrayList<>();
        List<BusETAData> result = new ArrayList<>();

        for (String etaLink: etaLinkList) {
            StringRequest jsonArrayRequest = new StringRequest(
                    Request.Method.GET,
                    etaLink,
                    response -> {
                        JSONArray jArray;
                        SimpleDateFormat sdf;
                        // Starts at 1 for the response itself and gains one per deferred circular
                        // lookup; whichever decrement reaches 0, at the end of this handler or in
                        // the last lookup, reports the link done. e.g. two deferred rows raise it
                        // 1, 2, 3; the handler's decrement leaves 2; the lookups leave 1 then 0,
                        // and the second lookup calls busEtaDone.
                        AtomicInteger pendingRows = new AtomicInteger(1);
                        try {
                            sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                            crashlytics.setCustomKey("getBusETA_catch_a_json", response);
                            JSONObject jObj = new JSONObject(response);
                            jArray = jObj.getJSONArray("data");
                        } catch (Exception e) {
                            crashlytics.recordException(e);
                            busEtaDone(etaLinkList, result_limit, result, callback);
                            return;
                        }

                        try {
                            for (int i = 0; i < jArray.length(); i++) {
                                BusETAData busETAData = new BusETAData();
                                boolean excludeETA = false;
                                JSONObject object = jArray.getJSONObject(i);

                                // A row without "co" is read as "NLB". The name maps to an
                                // intermediate 0 to 3 and then to company codes 5, 6, 7 and 8; an
                                // unrecognised co stays -1 and becomes company 0.
                                int company = -1;
                                String co = "NLB";
                                if (object.has("co")) {
                                    co = object.getString("co");
                                }
                                switch (co) {
                                    case "CTB":
                                        company = 1;
                                        break;
                                    case "NWFB":
                                        company = 2;
                                        break;
                                    case "KMB":
                                        company = 0;
                                        break;
                                    case "NLB":
                                        company = 3;
                                        break;
                                }

                                switch (company) {
                                    case 0:
                                        busETAData.setCompany(5);
                                        break;
                                    case 1:
                                        busETAData.setCompany(6);
                                        break;
                                    case 2:
                                        busETAData.setCompany(7);
                                        break;
                                    case 3:
                                        busETAData.setCompany(8);
                                        break;
                                    default:
                                        busETAData.setCompany(0);
                                        break;
                                }

                                // A concrete selectedNo (not null, empty or "*") is a
                                // "/"-separated route list, e.g. "1A/2" admits 1A and 2; only rows
                                // for those routes with a non-null eta reach the per-company
                                // filters. A null, empty or "*" selectedNo skips all filtering
                                // here.
                                if (selectedNo != null && (!selectedNo.equals("") && !selectedNo.equals("*"))) {
                                    if (object.has("eta") && Arrays.asList(selectedNo.split("/")).contains(object.getString("route")) && !object.isNull("eta")) {
                                        int dataCompany = busETAData.getCompany();
                                        // Company 5: when the stop's seq is positive, a row at
                                        // another seq is dropped outright; otherwise a row of the
                                        // original route at another seq is kept in result but left
                                        // out of result_limit.
                                        if (dataCompany == 5) {
                                            if (busStop != null && busStop.getStop_seq() > 0 && object.has("seq") && object.getInt("seq") != busStop.getStop_seq()) {
                                                continue;
                                            }
                                            excludeETA = busStop != null && object.getString("route").equals(oriBusRoute.getRoute()) && object.getInt("seq") != busStop.getStop_seq();
                                        } else if (busETAData.getCompany() == 8) {
                                            // Company 8: a row of the original route whose dest
                                            // does not contain the route's English destination,
                                            // ignoring case, is flagged for exclusion.
                                            excludeETA = object.getString("route").equals(oriBusRoute.getRoute()) && !object.getString("dest").toUpperCase().contains(oriBusRoute.getDest_en().toUpperCase());
                                        } else {
                                            // When the row comes from the other operator of a
                                            // joint route, the joint route's bound is used
                                            // instead, and a concrete bound that differs from the
                                            // row's dir drops the row.
                                            BusRoute busRoute = oriBusRoute;
                                            if (oriBusRoute.getCompany() != busETAData.getCompany() && oriBusRoute.getJointBusRoute() != null) {
                                                busRoute = oriBusRoute.getJointBusRoute();
                                                if (!busRoute.getBound().equals("*") && !busRoute.getBound().equals(object.getString("dir"))) {
                                                    // Skip
                                                    continue;
                                                }
                                            }
                                            // With a stop given, bound "*" flags rows of the
                                            // original route at another seq, and a concrete bound
                                            // flags rows of that route whose dir does not contain
                                            // it.
                                            if (busStop != null) {
                                                if (busRoute.getBound().equals("*") && (object.getString("route").equals(oriBusRoute.getRoute()) && object.getInt("seq") != busStop.stop_seq)) {
                                                    excludeETA = true;
                                                } else if (object.getString("route").equals(oriBusRoute.getRoute()) && !busRoute.getBound().equals("*") && !object.getString("dir").contains(busRoute.getBound())) {
                                                    excludeETA = true;
                                                }
                                            }
                                        }
                                    } else if (busETAData.getCompany() == 5 && object.has("rmk_tc") && !object.getString("rmk_tc").equals("")) {
                                        busETAData.setRemark(object.getString("rmk_tc"));
                                        if (pref.getString("language", "zh-Hants").equals("zh") && object.has("rmk_sc") && !object.getString("rmk_sc").equals("")) {
                                            busETAData.setRemark(object.getString("rmk_sc"));
                                        }
                                        busETAData.setMinutes(-1);
                                        busETAData.setHasRemark(true);
                                        result.add(busETAData);
                                        result_limit.add(busETAData);
                                        continue;
                                    } else {
                                        continue;
                                    }
                                }
                                // Rows whose eta is empty or the text "null" contribute nothing.
                                if (!object.getString("eta").equals("") && !object.getString("eta").equals("null")) {
                                    // Minutes are measured against the response's data_timestamp,
                                    // not the device clock, and truncated; e.g. eta 10:05:40 and
                                    // data_timestamp 10:00:00 differ by 340 seconds, giving 5. A
                                    // null parsed eta leaves the difference at 0.
                                    Date dateref = sdf.parse(object.getString("data_timestamp"));
                                    Date dateeta = sdf.parse(object.getString("eta"));

                                    long diff = 0;
                                    if (dateeta != null) {
                                        diff = dateeta.getTime() - dateref.getTime();
                                    }

                                    busETAData.setRoute(object.getString("route"));
                                    busETAData.setMinutes((int) TimeUnit.MILLISECONDS.toMinutes(diff));

                                    // Rows without "dest" use dest_sc under "zh" when present,
                                    // else dest_tc.
                                    String destString = "dest";
                                    if (!object.has("dest")) {
                                        destString = pref.getString("language", "zh-Hants").equals("zh") && object.has("dest_sc") ? "dest_sc" : "dest_tc";
                                    }
                                    busETAData.setDest(object.getString(destString));
                                    busETAData.setRealEstimatedDateTime(dateeta);
                                    // For a company-5 original route other than "*", rows of
                                    // another service_type are dropped; e.g. a route of service
                                    // type 1 drops rows reporting 2.
                                    if (object.has("service_type")) {
                                        busETAData.setServiceType(object.getInt("service_type"));
                                        if (oriBusRoute.getCompany() == 5 && !oriBusRoute.route.equals("*") && oriBusRoute.getServiceTypeInt() != busETAData.getServiceType()) {
                                            continue;
                                        }
                                    }

                                    // The first remark field present wins, in the order rmk_sc
                                    // (only under "zh"), rmk_tc, routeVariantName, rmk; an empty
                                    // value clears hasRemark.
                                    try {
                                        if (pref.getString("language", "zh-Hants").equals("zh") && object.has("rmk_sc")) {
                                            busETAData.setHasRemark(!object.getString("rmk_sc").isEmpty());

                                            if (busETAData.isHasRemark()) {
                                                busETAData.setRemark(object.getString("rmk_sc"));
                                            }
                                        } else if (object.has("rmk_tc")) {
                                            busETAData.setHasRemark(!object.getString("rmk_tc").isEmpty());

                                            if (busETAData.isHasRemark()) {
                                                busETAData.setRemark(object.getString("rmk_tc"));
                                            }
                                        } else if (object.has("routeVariantName")) {
                                            busETAData.setHasRemark(!object.getString("routeVariantName").isEmpty());

                                            if (busETAData.isHasRemark()) {
                                                busETAData.setRemark(object.getString("routeVariantName"));
                                            }
                                        } else if (object.has("rmk")) {
                                            busETAData.setHasRemark(!object.getString("rmk").isEmpty());

                                            if (busETAData.isHasRemark()) {
                                                busETAData.setRemark(object.getString("rmk"));
                                            }
                                        }

                                        // The literal text "null" counts as no remark.
                                        if (busETAData.isHasRemark() && busETAData.getRemark().equals("null")) {
                                            busETAData.setHasRemark(false);
                                            busETAData.setRemark("");
                                        }

                                        // 原定班次
                                        if (busETAData.isHasRemark() && busETAData.getRemark().equals("原定班次")) {
                                            busETAData.setOrigFreq(true);
                                            busETAData.setHasRemark(false);
                                            busETAData.setRemark("");
                                        }

                                        // departed "0" and noGPS "1" also mark the row as
                                        // scheduled (origFreq), which getBusETAString shows with
                                        // "*".
                                        if (object.has("departed") && object.getString("departed").equals("0")) {
                                            busETAData.setOrigFreq(true);
                                        }

                                        if (object.has("noGPS") && object.getString("noGPS").equals("1")) {
                                            busETAData.setOrigFreq(true);
                                        }

                                        // wheelChair is read only when present and not null, empty
                                        // or "null"; the value 1 sets hasWheelChair.
                                        if (object.has("wheelChair") && !object.isNull("wheelChair") && !object.getString("wheelChair").equals("") && !object.getString("wheelChair").equals("null")) {
                                            busETAData.setHasWheelChair(object.getInt("wheelChair") == 1);
                                        }
                                    } catch (Exception e) {
                                        crashlytics.recordException(e);
                                        busETAData.setHasRemark(false);
                                    }

                                    // Holders and final copies let the lambdas below read and set
                                    // these values, since Java lambdas can only capture
                                    // effectively final locals.
                                    AtomicReference<String> dest = new AtomicReference<>("");
                                    AtomicReference<BusRoute> route = new AtomicReference<>(new BusRoute());
                                    boolean finalExcludeETA = excludeETA;
                                    try {
                                        int finalBusStopStopSeq = 0;
                                        if (Constant.firebaseBuses != null) {
                                            // Constant.firebaseBuses holds route lists grouped by
                                            // company; the first non-empty list whose first route
                                            // has this row's company is searched.
                                            List<BusRoute> busRoutes = Constant.firebaseBuses.stream().filter(b -> b != null && b.size() > 0 && b.get(0).company == busETAData.company).findFirst().orElse(null);
                                            if (busRoutes != null) {
                                                // Company 8 matches on route and on dest_tc equal to
                                                // the row's dest; the match supplies bound, origin
                                                // and route, and service type is forced to 0.
                                                if (busETAData.company == 8) {
                                                    busRoutes.stream().filter(b -> b.route.equals(busETAData.route) && b.dest_tc.equals(busETAData.dest)).findFirst().ifPresent(bus -> {
                                                        busETAData.setBound(bus.bound);
                                                        busETAData.setServiceType(0);
                                                        dest.set(bus.orig_tc);
                                                        route.set(bus);
                                                    });
                                                } else if (busETAData.company == 5) {
                                                    // Company 5 takes bound from dir and the stop seq
                                                    // from seq, and matches on route, bound and service
                                                    // type; a match whose co is "12" relabels the row as
                                                    // company 12.
                                                    busETAData.setBound(object.getString("dir"));
                                                    finalBusStopStopSeq = object.getInt("seq");
                                                    busRoutes.stream().filter(b -> b.route.equals(busETAData.route) && b.bound.equals(busETAData.bound) && b.service_type.equals(String.valueOf(busETAData.serviceType))).findFirst().ifPresent(bus -> {
                                                        dest.set(bus.orig_tc);
                                                        route.set(bus);
                                                        if (bus.getCo().equals(String.valueOf(12))) {
                                                            busETAData.setCompany(12);
                                                        }
                                                    });
                                                }
                                            }
                                        }

                                        // The row is added as is unless all of these hold:
                                        // selectedNo is "*", the route may be circular (a positive
                                        // circularStopSeq or a dest containing the circular
                                        // marker), Firebase is usable and Constant.fs exists. Then
                                        // a known turning seq is applied at once, else it is
                                        // looked up asynchronously.
                                        if (selectedNo == null || !(selectedNo.equals("*")) || ((route.get() == null || route.get().circularStopSeq <= 0) && !busETAData.dest.contains(_context.getString(R.string.circular))) || Constant.isCannotUseFirebase(_context.getApplicationContext()) || Constant.fs == null) {
                                            // Rows with the same route and minutes count as
                                            // duplicates and only the first is kept, so two buses
                                            // of one route due in the same minute show once.
                                            if (result.stream().noneMatch(r -> (r.getMinutes() == busETAData.getMinutes() && (r.getRoute().equals(busETAData.getRoute()))))) {
                                                result.add(busETAData);
                                                if (!finalExcludeETA) {
                                                    result_limit.add(busETAData);
                                                }
                                            }
                                        } else if (route.get() != null && route.get().circularStopSeq > 0) {
                                            // At or past the turning seq the destination becomes
                                            // the route's orig_tc; e.g. circularStopSeq 12 and a
                                            // row at seq 15 shows the origin, while seq 11 keeps
                                            // dest.
                                            if (finalBusStopStopSeq >= route.get().circularStopSeq) {
                                                busETAData.setDest(dest.get());
                                            }
                                            if (result.stream().noneMatch(r -> (r.getMinutes() == busETAData.getMinutes() && (r.getRoute().equals(busETAData.getRoute()))))) {
                                                result.add(busETAData);
                                                if (!finalExcludeETA) {
                                                    result_limit.add(busETAData);
                                                }
                                            }
                                        } else {
                                            // Turning seq unknown locally:
                                            // Constant.fs.getCircularRoute answers it, with
                                            // company 8 asked for service type "0", and an answer
                                            // of -1 leaves dest as is. The row is added inside the
                                            // answer, so pendingRows counts it as outstanding.
                                            int finalBusStopStopSeq1 = finalBusStopStopSeq;
                                            pendingRows.incrementAndGet();
                                            Constant.fs.getCircularRoute(busETAData.company, busETAData.route, busETAData.bound, busETAData.company == 8 ? "0" : String.valueOf(busETAData.serviceType), result2 -> {
                                                if (result2 != -1) {
                                                    if (finalBusStopStopSeq1 >= result2) {
                                                        busETAData.setDest(dest.get());
                                                    }
                                                }

                                                if (result.stream().noneMatch(r -> (r.getMinutes() == busETAData.getMinutes() && (r.getRoute().equals(busETAData.getRoute()))))) {
                                                    result.add(busETAData);
                                                    if (!finalExcludeETA) {
                                                        result_limit.add(busETAData);
                                                    }
                                                }

                                                if (pendingRows.decrementAndGet() == 0) {
                                                    busEtaDone(etaLinkList, result_limit, result, callback);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        // Any failure during the lookup still keeps the row,
                                        // subject to the same de-duplication.
                                        crashlytics.setCustomKey("getBusETA_catch", response);
                                        crashlytics.recordException(e);
                                        if (result.stream().noneMatch(r -> (r.getMinutes() == busETAData.getMinutes() && (r.getRoute().equals(busETAData.getRoute()))))) {
                                            result.add(busETAData);
                                            if (!finalExcludeETA) {
                                                result_limit.add(busETAData);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // An exception here ends processing of the remaining rows of this
                            // link; rows already gathered stay in the lists.
                            crashlytics.recordException(e);
                        }
                        if (pendingRows.decrementAndGet() == 0) {
                            busEtaDone(etaLinkList, result_limit, result, callback);
                        }
                    },
                    error -> {
                        // A 502 from a link of a company-8 original route falls back to
                        // getNLBStopRouteList for the stop, which reports to this call's callback;
                        // other errors count the link as finished.
                        if ((oriBusRoute.getCompany() == 8) && error != null && error.networkResponse != null && error.networkResponse.statusCode == 502) {
                            getNLBStopRouteList(busStop, callback);
                        } else {
                            if (error != null) {
                                crashlytics.recordException(error);
                            }
                            busEtaDone(etaLinkList, result_limit, result, callback);
                        }
                    });

            queue.add(jsonArrayRequest);
        }
    }

    /**
     * Counts one finished link, keeps both lists sorted by ETAComparator, and calls back once the
     * count reaches the number of links. result_limit is chosen only when non-empty and smaller
     * than result, that is when some rows were flagged; e.g. result 5 and result_limit 3 gives the
     * 3, while an empty result_limit gives all 5.
     */
    private void busEtaDone(String[] etaLinkList, List<BusETAData> result_limit, List<BusETAData> result, BusETACallback callback) {
        result.sort(new ETAComparator());
        result_limit.sort(new ETAComparator());

        busEtaDoneCounter++;
        if (busEtaDoneCounter >= etaLinkList.length) {
            if (result_limit.size() > 0 && result_limit.size() != result.size()) {
                callback.callback(result_limit);
            } else {
                callback.callback(result);
            }
        }
    }

    /**
     * Finds every route serving busStop through the stop-route batch endpoint and requests each
     * route's ETAs with getNLBETA. After every route answers, the callback runs with the merged
     * list sorted so far, so it fires once per route. A parse or network failure calls back with
     * whatever is merged at that moment.
     */
    public void getNLBStopRouteList(BusStop busStop, BusETACallback callback) {
        String language = "zh-hant";
        if (pref.getString("language", "zh-Hants").equals("zh")) {
            language = "zh-hans";
        }
        // Language "zh" asks for zh-hans, anything else zh-hant.
        String url = "https://rt.data.gov.hk/v1.1/transport/batch/stop-route/nlb/" + busStop.getStop() + "?lang=" + language;

        List<BusETAData> result = new ArrayList<>();

        AtomicInteger doneRouteCount = new AtomicInteger();
        StringRequest jsonArrayRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    JSONArray jsonArray;
                    try {
                        JSONObject jObj = new JSONObject(response);
                        jsonArray = jObj.getJSONArray("data");

                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject routeObject = jsonArray.getJSONObject(index);
                            BusRoute busRoute = new BusRoute();
                            busRoute.setCompany(8);
                            // The endpoint's routeId is stored as the bound, which getNLBETA later
                            // posts as routeId.
                            busRoute.setBound(routeObject.getString("routeId"));
                            busRoute.setRoute(routeObject.getString("route"));
                            if (routeObject.has("routeName")) {
                                // The destination is the text after " > " in routeName, e.g. "A >
                                // B" gives "B"; a name without the separator throws and ends the
                                // loop through the catch.
                                busRoute.setDest_tc(routeObject.getString("routeName").split(" > ")[1]);
                            }
                            getNLBETA(busRoute.getEtaLink("", pref.getString("language", "zh-Hants")), busRoute, busStop, (etas) -> {
                                // Empty lists, and lists holding only a single -1-minute remark
                                // entry, are not merged.
                                if (etas.size() > 0 && !(etas.size() == 1 && etas.get(0).getMinutes() == -1)) {
                                    result.addAll(etas);
                                }
                                doneRouteCount.getAndIncrement();
                                result.sort(new ETAComparator());
                                callback.callback(result);
                            });
                        }
                    } catch (Exception e) {
                        crashlytics.recordException(e);
                        e.printStackTrace();
                        callback.callback(result);
                    }
                },
                error -> {
                    crashlytics.recordException(error);
                    callback.callback(result);
                });
        queue.add(jsonArrayRequest);
    }

    /**
     * Returns a stop coordinate, preferring a cached company-11 stop when Constant.fs allows
     * Firestore; otherwise it fetches the stop from the etagmb endpoint and reads
     * data.coordinates.wgs84. A 429 response re-issues the same request at once; other errors and
     * parse failures give null.
     */
    public void getGMBStopLatLng(String key, LocationCallback hrStaLocationCallback) {
        HRStaLocation hrStaLocation = null;
        if (Constant.fs != null) {
            if (Constant.firebaseStops != null && Constant.firebaseStops.size() > 0) {
                BusStop busStop = Constant.firebaseStops.stream().filter(stop -> stop != null && stop.getCompany() == 11 && stop.getStop().equals(key)).findFirst().orElse(null);

                hrStaLocation = (busStop != null && busStop.getLatlng() != null) ? busStop.getLatlng() : null;
            }
        }

        if (Constant.fs != null && Constant.fs.isAllowFirestore() && hrStaLocation != null) {
            hrStaLocationCallback.callback(hrStaLocation);
        } else {
            String requestURL = "https://data.etagmb.gov.hk/stop/" + key;

            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    requestURL,
                    response -> {
                        try {
                            JSONObject respObject = new JSONObject(response);
                            JSONObject data = respObject.getJSONObject("data");
                            JSONObject coordinates = data.getJSONObject("coordinates");
                            JSONObject wgs84 = coordinates.getJSONObject("wgs84");

                            HRStaLocation location = new HRStaLocation();
                            location.setLongitude(wgs84.getDouble("longitude"));
                            location.setLatitude(wgs84.getDouble("latitude"));

                            hrStaLocationCallback.callback(location);
                        } catch (Exception e) {
                            crashlytics.recordException(e);
                            hrStaLocationCallback.callback(null);
                        }
                    },
                    error -> {
                        crashlytics.recordException(error);
                        if (error.networkResponse != null && error.networkResponse.statusCode == 429) {
                            // Too many request
                            getGMBStopLatLng(key, hrStaLocationCallback);
                        } else {
                            hrStaLocationCallback.callback(null);
                        }
                    });
            queue.add(stringRequest);
        }
    }


    /**
     * Requests each ';'-separated link and builds company-1 entries from the per-station objects
     * under "data". With a direction it takes up to 3 ETAs in that direction per station; with
     * null, every UP and DOWN ETA. An "isdelay" of "Y" yields one remark-only delay entry instead.
     * busEtaDoneCounter counts finished links and the callback runs once all are counted, while a
     * network error calls back null at once.
     */
    public void getMTRETA(String direction, String etaLinks, BusETACallback callback) {
        String[] linkList = etaLinks.split(";");
        List<BusETAData> result = new ArrayList<>();

        Locale currentLocale = Locale.getDefault();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", currentLocale);

        busEtaDoneCounter = 0;
        for (String link : linkList) {

            StringRequest jsonObjectRequest = new StringRequest(
                    Request.Method.GET,
                    link,
                    r -> {
                        // Volley decodes as ISO-8859-1 when no charset header is sent; taking the
                        // bytes back in that charset and decoding them as UTF-8 restores the
                        // Chinese text.
                        String response = new String(r.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        String status = "";
                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.has("message")) {
                                status = jObj.getString("message");
                            }
                            Date currentDate;
                            // A missing sys_time or "-" falls back to the device clock as the
                            // reference time for arrival times.
                            if (jObj.has("sys_time") && !jObj.getString("sys_time").equals("-")) {
                                currentDate = sdf.parse(jObj.getString("sys_time"));
                            } else {
                                currentDate = new Date();
                            }
                            boolean isDelay = false;
                            if (jObj.has("isdelay")) {
                                isDelay = jObj.getString("isdelay").equals("Y");
                            }

                            if (isDelay) {
                                BusETAData busETAData = new BusETAData();
                                busETAData.setCompany(1);
                                busETAData.setHasRemark(true);
                                busETAData.setDelay(true);
                                busETAData.setRemark("列車服務受阻");
                                if (Constant.mtrLines != null && Constant.mtrLines.size() > 0) {
                                    // The route is the code of the first line in Constant.mtrLines
                                    // whose code occurs in the link URL.
                                    Constant.mtrLines.stream().filter(line -> link.contains(line.getCode())).findFirst().ifPresent(hrLine -> busETAData.setRoute(hrLine.getCode()));
                                }
                                result.add(busETAData);
                                busEtaDoneCounter++;
                                result.sort(new ETAComparator());

                                if (busEtaDoneCounter >= linkList.length) {
                                    callback.callback(result);
                                }
                            } else if (jObj.has("data")) {
                                JSONObject data = jObj.getJSONObject("data");
                                // Only object-valued keys are read as stations; other fields under
                                // data are skipped.
                                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                                    String key = keys.next();
                                    if (!(data.get(key) instanceof JSONObject)) {
                                        continue;
                                    }

                                    boolean finalIsDelay = isDelay;
                                    String finalStatus = status;
                                    // Without a direction, a failure in one direction is recorded
                                    // and the other direction is still read; with a given
                                    // direction a failure sends the whole response into the catch
                                    // below.
                                    if (direction != null) {
                                        result.addAll(getMTRETAObject(data, key, direction, link, finalStatus, finalIsDelay, 3, currentDate));
                                    } else {
                                        try {
                                            result.addAll(getMTRETAObject(data, key, "UP", link, finalStatus, finalIsDelay, 99999, currentDate));
                                        } catch (Exception e) {
                                            crashlytics.recordException(e);
                                        }
                                        try {
                                            result.addAll(getMTRETAObject(data, key, "DOWN", link, finalStatus, finalIsDelay, 99999, currentDate));
                                        } catch (Exception e) {
                                            crashlytics.recordException(e);
                                        }
                                    }
                                }
                            }

                            busEtaDoneCounter++;
                            result.sort(new ETAComparator());
                            if (busEtaDoneCounter >= linkList.length) {
                                callback.callback(result);
                            }
                        } catch (Exception e) {
                            // The link still counts as finished, and a remark-only entry carries
                            // the response's message, which is empty if parsing failed before
                            // reading it.
                            crashlytics.recordException(e);
                            BusETAData busETAData = new BusETAData();
                            busETAData.setCompany(1);
                            busEtaDoneCounter++;
                            busETAData.setHasRemark(true);
                            busETAData.setRemark(status);
                            result.add(busETAData);
                            result.sort(new ETAComparator());

                            if (busEtaDoneCounter >= linkList.length) {
                                callback.callback(result);
                            }
                        }
                    },
                    error -> {
                        crashlytics.recordException(error);
                        callback.callback(null);
                    });

            queue.add(jsonObjectRequest);
        }
    }

    /**
     * Reads up to maxEtaCount entries from data[key][LINKWAY], returning an empty list when the
     * station or direction is absent. Each entry's ttnt is added as minutes to currentDate, e.g.
     * 10:00:00 plus ttnt 4 gives 10:04:00. A missing dest, plat or ttnt throws JSONException to
     * the caller.
     */
    private List<BusETAData> getMTRETAObject(JSONObject data, String key, String linkway, String link, String finalStatus, boolean finalIsDelay, int maxEtaCount, Date currentDate) throws JSONException {
        List<BusETAData> results = new ArrayList<>();
        JSONArray eta;
        // linkway is upper-cased, so "up" and "UP" read the same array.
        if ((!data.has(key)) || (!data.getJSONObject(key).has(linkway.toUpperCase()))) {
            return results;
        }

        eta = data.getJSONObject(key).getJSONArray(linkway.toUpperCase());
        for (int i = 0; i < Math.min(eta.length(), maxEtaCount); i++) {
            JSONObject thisObject = eta.getJSONObject(i);
            BusETAData busETAData = new BusETAData();
            busETAData.setCompany(1);
            busETAData.setDest(thisObject.getString("dest"));
            if (thisObject.has("route") && !thisObject.getString("route").equals("")) {
                busETAData.setViaSta(thisObject.getString("route"));
            }
            busETAData.setPlatform(thisObject.getString("plat"));
            busETAData.setMinutes(thisObject.getInt("ttnt"));
            busETAData.setDelay(finalIsDelay);
            busETAData.setRemark(finalStatus);

            if (Constant.mtrLines != null && Constant.mtrLines.size() > 0) {
                busETAData.setRoute(Constant.mtrLines.stream().filter(line -> link.contains(line.getCode())).findFirst().orElse(null).getCode());
            }

            Calendar c = Calendar.getInstance();
            c.setTime(currentDate);
            c.add(Calendar.MINUTE, busETAData.getMinutes());
            Date result = c.getTime();

            busETAData.setRealEstimatedDateTime(result);
            results.add(busETAData);
        }
        return results;
    }

    /**
     * Reads a platform_list and keeps entries of the given route, or every entry when the route is
     * "*". An entry matches on both dest_ch and route_no, except routes 705 and 706, which match
     * on route_no alone. Minutes come from the first space-separated token of time_ch, added to
     * system_time; non-numeric text gives 0 minutes and, unless it is "-", becomes the remark. A
     * parse failure returns one remark-only entry carrying status; a network error gives null.
     */
    public void getLRETA(BusRoute busRoute, String url, BusETACallback callback) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        StringRequest jsonArrayRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    String status = "";
                    try {
                        crashlytics.setCustomKey("getLRETA", response);
                        JSONObject jObj = new JSONObject(response);
                        if (jObj.has("status")) {
                            status = jObj.getString("status");
                        }
                        Date currentDate = sdf.parse(jObj.getString("system_time"));
                        List<BusETAData> result = new ArrayList<>();

                        if (jObj.has("platform_list")) {
                            // For LR platform is for upward or downward
                            JSONArray platformList = jObj.getJSONArray("platform_list");
                            for (int i = 0; i < platformList.length(); i++) {
                                // Platforms without a route_list, or with a null one, are skipped.
                                if (!platformList.getJSONObject(i).has("route_list") || platformList.getJSONObject(i).isNull("route_list")) {
                                    continue;
                                }
                                JSONArray etas = platformList.getJSONObject(i).getJSONArray("route_list");
                                for (int j = 0; j < etas.length(); j++) {
                                    JSONObject thisObject = etas.getJSONObject(j);
                                    if (!thisObject.has("dest_ch") || !thisObject.has("route_no")) { continue; }

                                    if (busRoute.getRoute().equals("*") || ((busRoute.getDest_tc().equals(thisObject.getString("dest_ch")) && busRoute.getRoute().equals(thisObject.getString("route_no"))))
                                    || (busRoute.getRoute().equals("705") && busRoute.getRoute().equals(thisObject.getString("route_no")))
                                    || (busRoute.getRoute().equals("706") && busRoute.getRoute().equals(thisObject.getString("route_no")))) {
                                        BusETAData busETAData = new BusETAData();
                                        busETAData.setCompany(3);
                                        busETAData.setDest(thisObject.getString("dest_ch"));
                                        busETAData.setRoute(thisObject.getString("route_no"));
                                        busETAData.setPlatform(platformList.getJSONObject(i).getString("platform_id"));
                                        try {
                                            // e.g. a time_ch whose first token is 5 gives 5
                                            // minutes, and system_time plus 5 minutes as the
                                            // arrival time.
                                            busETAData.setMinutes(Integer.parseInt(thisObject.getString("time_ch").split(" ")[0]));

                                            Calendar c = Calendar.getInstance();
                                            if (currentDate != null) {
                                                c.setTime(currentDate);
                                            }
                                            c.add(Calendar.MINUTE, busETAData.getMinutes());
                                            Date result2 = c.getTime();

                                            busETAData.setRealEstimatedDateTime(result2);
                                        } catch (Exception e) {
                                            busETAData.setMinutes(0);
                                            busETAData.setRealEstimatedDateTime(currentDate);
                                            if (!thisObject.getString("time_ch").equals("-")) {
                                                busETAData.setRemark(thisObject.getString("time_ch"));
                                            }
                                        }
                                        // Status "0" puts the no_data remark on every entry,
                                        // replacing any time_ch remark.
                                        if (status.equals("0")) {
                                            busETAData.setRemark((String) _context.getResources().getText(R.string.no_data));
                                        }
                                        // train_length is required; its absence throws and
                                        // replaces the whole result with the single status remark
                                        // entry.
                                        busETAData.setCar(thisObject.getInt("train_length"));

                                        if (busETAData.getPlatform() != null) {
                                            result.add(busETAData);
                                        }
                                    }
                                }
                            }
                        }

                        result.sort(new ETAComparator());
                        callback.callback(result);
                    } catch (Exception e) {
                        crashlytics.recordException(e);
                        List<BusETAData> result = new ArrayList<>();
                        BusETAData ETAData =  new BusETAData();
                        ETAData.setCompany(3);
                        ETAData.setHasRemark(true);
                        ETAData.setRemark(status);
                        result.add(ETAData);
                        callback.callback(result);
                    }
                },
                error -> {
                    crashlytics.recordException(error);
                    callback.callback(null);
                });
        queue.add(jsonArrayRequest);
    }

    /**
     * Company 6 uses the "ctb" operator path and any other value "nwfb"; csFactory.getBusRoutes
     * parses with the same company, and failures call back null.
     */
    public void getNWSTBusList(int company, BusRouteCallback nwstBusRouteCallback) {
        String operator = company == 6 ? "ctb" : "nwfb";
        String url = "https://rt.data.gov.hk/v2/transport/citybus/route/" + operator;

        StringRequest jsonArrayRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    try {
                        nwstBusRouteCallback.callback(csFactory.getBusRoutes(company, response));
                    }
                    catch (Exception e) {
                        crashlytics.recordException(e);
                        nwstBusRouteCallback.callback(null);
                    }
                },
                error -> {
                    crashlytics.recordException(error);
                    nwstBusRouteCallback.callback(null);
                });
        queue.add(jsonArrayRequest);
    }

    /**
     * Fetches a route's stop ids for one direction, resolves each with getNWSTBusStop, and calls
     * back once every lookup has answered, sorted by StopComparator. stopListCount gets the raw
     * row count first. An empty list, a parse error or a network error gives null. Bound "O" in
     * any case means outbound, anything else inbound.
     */
    public void getNWSTBusStopList(int company, String selectedNo, String bounds, BusStopsCallback callback, IntCallback stopListCount) {
        String operator = company == 6 ? "ctb" : "nwfb";
        String boundString = bounds.equalsIgnoreCase("O") ? "outbound" : "inbound";
        String url = "https://rt.data.gov.hk/v2/transport/citybus/route-stop/" + operator + "/" + selectedNo + "/" + boundString;
        StringRequest jsonArrayRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    List<BusStop> busStops = new ArrayList<>();
                    try {
                        JSONObject jobj = new JSONObject(response);
                        JSONArray jArray = jobj.getJSONArray("data");
                        stopListCount.callback(jArray.length());
                        if (jArray.length() == 0) {
                            callback.callback(null);
                        } else {
                            AtomicInteger resolvedCount = new AtomicInteger();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject stopObject = jArray.getJSONObject(i);

                                if (stopObject.has("stop")) {
                                    // seq comes from the row when present, else from the row's
                                    // 1-based position.
                                    getNWSTBusStop(stopObject.getString("stop"), stopObject.has("seq") ? stopObject.getInt("seq") : i + 1, stop -> {
                                        if (stop != null) {
                                            // Stops whose lookup failed are left out, so the list
                                            // can be shorter than the count passed to
                                            // stopListCount.
                                            busStops.add(stop);
                                        }
                                        // Return once every stop of the route has been resolved
                                        if (resolvedCount.incrementAndGet() == jArray.length()) {
                                            busStops.sort(new StopComparator());
                                            callback.callback(busStops);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        crashlytics.recordException(e);
                        callback.callback(null);
                    }
                },
                error -> {
                    crashlytics.recordException(error);
                    callback.callback(null);
                });
        queue.add(jsonArrayRequest);
    }

    /**
     * Resolves one stop id: with Constant.fs allowing Firestore, a copy of a cached company-6 or 7
     * stop is used; otherwise the stop endpoint is fetched. Both paths put the caller's stopSeq on
     * the stop and convert the Chinese name to simplified under "zh" through ChineseConverter. A
     * response without "stop", a parse error or a network error gives null.
     */
    public void getNWSTBusStop(String stopKey, int stopSeq, BusStopCallback busStopCallback) {
        BusStop neoBusStop = null;

        if (Constant.fs != null) {
            if (Constant.firebaseStops != null && Constant.firebaseStops.size() > 0) {
                BusStop busStop = Constant.firebaseStops.stream().filter(stop -> stop != null && (stop.getCompany() == 6 || stop.getCompany() == 7) && stop.getStop().equals(stopKey)).findFirst().orElse(null);
                if (busStop != null && busStop.getLatlng() != null) {
                    // A new BusStop is built so the caller's seq and converted name do not change
                    // the shared cached stop.
                    neoBusStop = new BusStop();
                    neoBusStop.setCompany(busStop.getCompany());
                    neoBusStop.setStop_seq(stopSeq);
                    neoBusStop.setStop(busStop.getStop());
                    String name_tc = busStop.getName_tc();
                    neoBusStop.setName_tc(pref.getString("language", "zh-Hants").equals("zh") ? ChineseConverter.convert(name_tc, ConversionType.T2S, _context) : name_tc);
                    neoBusStop.setName_en(busStop.getName_en());

                    HRStaLocation neoHrStaLocation = new HRStaLocation();
                    neoHrStaLocation.setLatitude(busStop.getLatlng().getLatitude());
                    neoHrStaLocation.setLongitude(busStop.getLatlng().getLongitude());
                    neoBusStop.setLatlng(neoHrStaLocation);
                }
            }
        }

        if (Constant.fs != null && Constant.fs.isAllowFirestore() && neoBusStop != null) {
            busStopCallback.callback(neoBusStop);
        } else {
            String url = "https://rt.data.gov.hk/v2/transport/citybus/stop/" + stopKey;

            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    url, response -> {
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONObject dataObj = jobj.getJSONObject("data");

                    if (!dataObj.has("stop")) {
                        crashlytics.setCustomKey("getNWSTBusStop_NoStopKey", stopKey);
                        busStopCallback.callback(null);
                    } else {
                        BusStop busStop = new BusStop();
                        HRStaLocation hrStaLocation = new HRStaLocation();

                        // Stops fetched here are labelled company 6 regardless of which operator
                        // path produced the id.
                        busStop.setCompany(6);
                        busStop.setStop_seq(stopSeq);
                        busStop.setStop(dataObj.getString("stop"));
                        String name_tc =dataObj.getString("name_tc");
                        busStop.setName_tc(pref.getString("language", "zh-Hants").equals("zh") ? ChineseConverter.convert(name_tc, ConversionType.T2S, _context) : name_tc);
                        busStop.setName_en(dataObj.getString("name_en"));

                        hrStaLocation.setLatitude(dataObj.getDouble("lat"));
                        hrStaLocation.setLongitude(dataObj.getDouble("long"));
                        busStop.setLatlng(hrStaLocation);

                        busStopCallback.callback(busStop);
                    }
                }
                catch (Exception e) {
                    crashlytics.setCustomKey("getNWSTBusStop_catch", stopKey);
                    crashlytics.recordException(e);
                    busStopCallback.callback(null);
                }
            },
                    error -> {
                        crashlytics.setCustomKey("getNWSTBusStop_volleyError", stopKey);
                        crashlytics.recordException(error);
                        busStopCallback.callback(null);
                    });
            queue.add(stringRequest);
        }
    }

    /**
     * Fetches a route's stops from etagmb route-stop, building the path from the route's bound and
     * then its service_type, which this method names route; e.g. bound "2000" and service_type "1"
     * request .../route-stop/2000/1. Stops carry company 11, id, names and seq, but no coordinates
     * are set here. A JSON error still calls back with the stops parsed so far; a 429 re-issues
     * the request, other errors give null.
     */
    public void getGMBBusStopList(BusRoute busRoute, BusStopsCallback callback, IntCallback stopListCount) {
        String bound = busRoute.getBound();
        String route = busRoute.getService_type();

        String uri = String.format("https://data.etagmb.gov.hk/route-stop/%s/%s", bound, route);
        List<BusStop> busStops = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                uri,
                response -> {
                    try {
                        JSONObject jsObj = new JSONObject(response);
                        JSONObject data = jsObj.getJSONObject("data");

                        JSONArray routeStopsJSON = data.getJSONArray("route_stops");
                        // stopListCount is told the row count before any row is parsed.
                        stopListCount.callback(routeStopsJSON.length());
                        for (int index = 0; index < routeStopsJSON.length(); index++) {
                            JSONObject routeStopJSON = routeStopsJSON.getJSONObject(index);
                            BusStop busStop = new BusStop();
                            busStop.setCompany(11);

                            if (pref.getString("language", "zh-Hants").equals("zh") && routeStopJSON.has("name_sc")) {
                                busStop.setName_tc(routeStopJSON.getString("name_sc"));
                            } else {
                                busStop.setName_tc(routeStopJSON.getString("name_tc"));
                            }

                            busStop.setName_en(routeStopJSON.getString("name_en"));
                            busStop.setStop(routeStopJSON.getString("stop_id"));
                            busStop.setStop_seq(routeStopJSON.getInt("stop_seq"));

                            busStops.add(busStop);
                        }
                    } catch (JSONException e) {
                        crashlytics.recordException(e);
                        e.printStackTrace();
                    }
                    callback.callback(busStops);
                },
                error -> {
                    crashlytics.recordException(error);
                    if (error.networkResponse != null && error.networkResponse.statusCode == 429) {
                        // Too many request
                        getGMBBusStopList(busRoute, callback, stopListCount);
                    } else {
                        callback.callback(null);
                    }
                });
        queue.add(stringRequest);
    }

    /**
     * Downloads the route list and lets csFactory.getBusRoutes parse it as company 8; a network
     * error calls back null and a parse exception shows the error toast.
     */
    public void getNLBBusList(BusRouteCallback nwstBusRouteCallback) {
        String url = "https://rt.data.gov.hk/v2/transport/nlb/route.php?action=list";

        StringRequest jsonArrayRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    try {
                        nwstBusRouteCallback.callback(csFactory.getBusRoutes(8, response));
                    }
                    catch (Exception e) {
                        crashlytics.recordException(e);
                        Toast.makeText(_context, _context.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    crashlytics.recordException(error);
                    nwstBusRouteCallback.callback(null);
                });
        queue.add(jsonArrayRequest);
    }

    /**
     * Fetches stops for the route id held in busRoute.bound. seq is the 1-based list position,
     * fares are read when present, and the circular turning seq is found as in getKMBBusStopList
     * before writeCircularStopSeq runs. A parse error still calls back with the stops parsed so
     * far; a network error gives null.
     */
    public void getNLBBusStopList(BusRoute busRoute, BusStopsCallback busStopsCallback) throws JSONException {
        String url = "https://rt.data.gov.hk/v2/transport/nlb/stop.php?action=list&routeId=" + busRoute.bound;
        StringRequest jsonArrayRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    List<BusStop> busStops = new ArrayList<>();

                    try {
                        String circularStopName = "";
                        int circularStopSeq = 0;

                        if (busRoute.dest_tc.contains(_context.getString(R.string.circular))) {
                            circularStopName = busRoute.dest_tc.replace(_context.getString(R.string.circular), "").replace("(", "").replace(")", "");
                        }

                        JSONObject jobj = new JSONObject(response);
                        JSONArray jArray = jobj.getJSONArray("stops");
                        // Same first-third rule as getKMBBusStopList; e.g. 7 stops gives
                        // checkPoint 2, so the search starts at the third stop.
                        int checkPoint = Math.floorDiv(jArray.length(), 3);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.getJSONObject(i);
                            BusStop busStop = new BusStop();
                            busStop.setCompany(8);

                            if (pref.getString("language", "zh-Hants").equals("zh") && object.has("stopName_s")) {
                                busStop.setName_tc(object.getString("stopName_s"));
                            } else {
                                busStop.setName_tc(object.getString("stopName_c"));
                            }
                            busStop.setName_en(object.getString("stopName_e"));
                            if (object.has("fare")) {
                                busStop.setFare(object.getDouble("fare"));
                            }
                            if (object.has("fareHoliday")) {
                                busStop.setFareHoliday(object.getDouble("fareHoliday"));
                            }
                            HRStaLocation hrStaLocation = new HRStaLocation();
                            hrStaLocation.setLatitude(object.getDouble("latitude"));
                            hrStaLocation.setLongitude(object.getDouble("longitude"));
                            busStop.setLatlng(hrStaLocation);
                            busStop.setStop(object.getString("stopId"));
                            // seq is the position in the response, not a field of it; e.g. the
                            // third stop gets 3.
                            busStop.setStop_seq(i + 1);

                            if (circularStopSeq == 0) {
                                if (i >= checkPoint) {
                                    if (!circularStopName.equals("") && busStop.name_tc.equals(circularStopName)) {
                                        circularStopSeq = busStop.stop_seq;
                                    } else if (busStop.name_tc.equals(busRoute.dest_tc)) {
                                        circularStopSeq = busStop.stop_seq;
                                    }
                                }
                            }

                            busStops.add(busStop);
                        }

                        writeCircularStopSeq(busRoute, busStops, circularStopName, circularStopSeq);
                    }
                    catch (Exception e) {
                        crashlytics.recordException(e);
                    }
                    busStopsCallback.callback(busStops);
                },
                error -> {
                    crashlytics.recordException(error);
                    busStopsCallback.callback(null);
                });
        queue.add(jsonArrayRequest);
    }

    /**
     * Turns one ETA response into company-11 entries for a favourites list, where the first
     * favourite's route sets the mode: a concrete route keeps only rows at its stop_seq, while "*"
     * keeps all rows and names each from the cached company-11 routes. Minutes are each eta
     * timestamp minus generated_timestamp. A disabled route gives its description as one remark
     * entry and clears earlier rows. The callback runs at the end and again after each deferred
     * circular lookup; a null uri returns without calling back.
     */
    public void getGMBETA(List<BusFavourite> busFavourite, String uri, BusETACallback callback) {
        if (uri == null) { return; }
        List<BusETAData> result = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                uri,
                rawResponse -> {
                    try {
                        JSONArray eta;
                        JSONArray etas;
                        SimpleDateFormat sdf;

                        // Same ISO-8859-1 to UTF-8 re-decoding as in getMTRETA, for the Chinese
                        // names and remarks.
                        String response = new String(rawResponse.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        // Timestamps carry milliseconds and a numeric zone offset, both of which
                        // this pattern reads.
                        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

                        JSONObject responseObj = new JSONObject(response);
                        etas = responseObj.getJSONArray("data");

                        for (int index = 0; index < etas.length(); index++) {
                            JSONObject object = etas.getJSONObject(index);
                            String objectId = object.getString("route_id");
                            String objectSeq = object.getString("route_seq");

                            List<BusRoute> busRoutes = busFavourite.stream().map(BusFavourite::getRoute).collect(Collectors.toList());

                            // With a concrete route, rows at any stop_seq other than the first
                            // favourite's stop are skipped.
                            if (busRoutes.get(0) != null && (busRoutes.get(0).getRoute() != null && !busRoutes.get(0).getRoute().equals("*")) && object.getInt("stop_seq") != busFavourite.get(0).getStop().getStop_seq()) {
                                continue;
                            }

                            Date dateref = sdf.parse(responseObj.getString("generated_timestamp"));
                            if (object.has("eta")) {
                                eta = object.getJSONArray("eta");
                                for (int thisEta = 0; thisEta < eta.length(); thisEta++) {
                                    BusETAData busETAData = new BusETAData();
                                    busETAData.setCompany(11);
                                    JSONObject etaObject = eta.getJSONObject(thisEta);
                                    Date dateeta = sdf.parse(etaObject.getString("timestamp"));

                                    long diff = 0;
                                    if (dateeta != null) {
                                        diff = dateeta.getTime() - dateref.getTime();
                                    }

                                    // With a concrete route, the favourite whose route bound
                                    // equals this row's route_id is used; with "*", the first
                                    // favourite serves every row. No match adds nothing for that
                                    // eta.
                                    BusFavourite favourite = busFavourite.stream().filter(b -> busRoutes.get(0).getRoute().equals("*") || b.getRoute().getBound().equals(objectId)).findFirst().orElse(null);
                                    if (favourite != null) {
                                        BusRoute currentRoute = null;
                                        if (!favourite.getRoute().getRoute().equals("*")) {
                                            busETAData.setRoute(favourite.getRoute().getRoute());
                                        } else {
                                            if (Constant.firebaseBuses != null && Constant.firebaseBuses.size() > 0) {
                                                List<BusRoute> busRoutes2 = Constant.firebaseBuses.stream().filter(l -> l != null && l.size() > 0 && l.get(0).getCompany() == 11).findFirst().orElse(null);
                                                if (busRoutes2 != null && busRoutes2.size() > 0) {
                                                    // Matches on bound equal to route_id and
                                                    // service_type equal to route_seq; with no match the
                                                    // first favourite's route supplies the name and
                                                    // destination.
                                                    currentRoute = busRoutes2.stream().filter(b -> b.getBound().equals(objectId) && b.getService_type().equals(objectSeq)).findFirst().orElse(busRoutes.get(0));
                                                    busETAData.setRoute(currentRoute.getRoute());
                                                    busETAData.setDest(currentRoute.getDest_tc());
                                                }
                                            }
                                        }
                                        busETAData.setMinutes((int) TimeUnit.MILLISECONDS.toMinutes(diff));
                                        busETAData.setRealEstimatedDateTime(dateeta);
                                        try {
                                            if (etaObject.has("eta_seq")) {
                                                busETAData.setSequence(etaObject.getInt("eta_seq"));
                                            }
                                            // A remark needs remarks_tc to be present and neither
                                            // empty nor "null"; its text is remarks_sc under "zh"
                                            // when present, else remarks_tc.
                                            busETAData.setHasRemark(etaObject.has("remarks_tc") && !etaObject.getString("remarks_tc").isEmpty() && !etaObject.getString("remarks_tc").equals("null"));
                                            if (busETAData.isHasRemark()) {
                                                if (pref.getString("language", "zh-Hants").equals("zh") && etaObject.has("remarks_sc")) {
                                                    busETAData.setRemark(etaObject.getString("remarks_sc"));
                                                } else {
                                                    busETAData.setRemark(etaObject.getString("remarks_tc"));
                                                }
                                            }

                                            // 原定班次
                                            if (busETAData.isHasRemark() && (busETAData.getRemark().equals(_context.getResources().getString(R.string.original_frequency)) || busETAData.getRemark().equals(_context.getResources().getString(R.string.no_departure)))) {
                                                busETAData.setOrigFreq(true);
                                                busETAData.setHasRemark(false);
                                                busETAData.setRemark("");
                                            }

                                        } catch (Exception e) {
                                            crashlytics.recordException(e);
                                            busETAData.setHasRemark(false);
                                        }

                                        int finalBusStopStopSeq = 0;
                                        try {
                                            finalBusStopStopSeq = object.getInt("stop_seq");
                                            busETAData.setBound(object.getString("route_id"));
                                            busETAData.setServiceType(object.getInt("route_seq"));
                                            // Circular handling applies only to "*" favourites
                                            // whose matched route has a positive turning seq or
                                            // whose destination contains the circular marker;
                                            // otherwise the row is added subject to the
                                            // route-and-minute de-duplication.
                                            if (busRoutes.get(0).getRoute().equals("*") && ((currentRoute != null && currentRoute.circularStopSeq > 0) || (busETAData.dest != null && busETAData.dest.contains(_context.getString(R.string.circular))))) {
                                                if (Constant.isCannotUseFirebase(_context.getApplicationContext()) || Constant.fs == null) {
                                                    if (result.stream().noneMatch(r -> (r.getMinutes() == busETAData.getMinutes() && (r.getRoute().equals(busETAData.getRoute()))))) {
                                                        result.add(busETAData);
                                                    }
                                                } else if (currentRoute != null && currentRoute.circularStopSeq > 0) {
                                                    if (finalBusStopStopSeq >= currentRoute.circularStopSeq) {
                                                        busETAData.setDest(currentRoute.orig_tc);
                                                    }
                                                    if (result.stream().noneMatch(r -> (r.getMinutes() == busETAData.getMinutes() && r.getRoute().equals(busETAData.getRoute())))) {
                                                        result.add(busETAData);
                                                    }
                                                } else {
                                                    int finalBusStopStopSeq1 = finalBusStopStopSeq;
                                                    // Each deferred answer adds its row and calls back
                                                    // with the whole list sorted again, so the callback
                                                    // can run several times for one response.
                                                    Constant.fs.getCircularRoute(busETAData.company, busETAData.route, busETAData.bound, busETAData.company == 8 ? "0" : String.valueOf(busETAData.serviceType), result2 -> {
                                                        if (result2 != -1) {
                                                            if (finalBusStopStopSeq1 >= result2) {
                                                                // At or past the answered seq the destination
                                                                // becomes the matching route's orig_tc; company 8
                                                                // matches without service type.
                                                                Constant.firebaseBuses.stream().filter(l -> l != null && l.get(0).company == busETAData.company).findFirst().ifPresent(busRoutes1 -> {
                                                                    busRoutes1.stream().filter(b2 -> b2.route.equals(busETAData.route) && b2.bound.equals(busETAData.bound) && (busETAData.company == 8 || String.valueOf(busETAData.serviceType).equals(b2.service_type))).findFirst().ifPresent(stopBus -> busETAData.setDest(stopBus.orig_tc));
                                                                });
                                                            }
                                                        }
                                                        if (result.stream().noneMatch(r -> (r.getMinutes() == busETAData.getMinutes() && r.getRoute().equals(busETAData.getRoute())))) {
                                                            result.add(busETAData);
                                                        }
                                                        result.sort(new ETAComparator());
                                                        callback.callback(result);
                                                    });
                                                }
                                            } else {
                                                if (result.stream().noneMatch(r -> (r.getMinutes() == busETAData.getMinutes() && r.getRoute().equals(busETAData.getRoute())))) {
                                                    result.add(busETAData);
                                                }
                                            }
                                        } catch (Exception e) {
                                            crashlytics.recordException(e);
                                            if (result.stream().noneMatch(r -> (r.getMinutes() == busETAData.getMinutes() && (r.getRoute().equals(busETAData.getRoute()))))) {
                                                result.add(busETAData);
                                            }
                                        }
                                    }
                                }
                                // Rows with an eta array end here; the disabled-route check below
                                // applies only to rows without one.
                                continue;
                            }

                            // Route disabled, show its description as remark
                            if (object.has("enabled")) {
                                if (!object.getBoolean("enabled")) {
                                    if (object.has("description_tc") && !object.isNull("description_tc") && !object.getString("description_tc").equals("")) {
                                        BusETAData busETAData = new BusETAData();
                                        busETAData.setCompany(11);

                                        busETAData.setMinutes(-1);

                                        if (Constant.firebaseBuses != null && Constant.firebaseBuses.size() > 0) {
                                            List<BusRoute> busRoutes1 = Constant.firebaseBuses.stream().filter(l -> busRoutes.get(0).getCompany() == 11).findFirst().orElse(null);
                                            if (busRoutes1 != null && busRoutes1.size() > 0) {
                                                busETAData.setRoute(busRoutes1.stream().filter(b -> b.getBound().equals(objectId) && b.getService_type().equals(objectSeq)).findFirst().orElse(busRoutes.get(0)).getRoute());
                                            }
                                        }

                                        busETAData.setHasRemark(true);
                                        if (pref.getString("language", "zh-Hants").equals("zh") && object.has("description_sc")) {
                                            busETAData.setRemark(object.getString("description_sc"));
                                        } else {
                                            busETAData.setRemark(object.getString("description_tc"));
                                        }

                                        // Clearing drops rows from earlier entries; for "*" the
                                        // list is left empty, otherwise it holds just the
                                        // description entry.
                                        result.clear();

                                        if (!busRoutes.get(0).getRoute().equals("*")) {
                                            result.add(busETAData);
                                        }
                                    }
                                }
                            }
                        }

                        result.sort(new ETAComparator());
                        callback.callback(result);
                    }
                    catch (Exception e) {
                        crashlytics.recordException(e);
                        busEtaDoneCounter++;
                        // A failure calls back with the rows gathered before it.
                        callback.callback(result);
                    }
                },
                error -> {
                    crashlytics.recordException(error);
                    // A 429 re-issues the same request at once; other errors call back with the
                    // still-empty list rather than null.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 429) {
                        // Too many request
                        getGMBETA(busFavourite, uri, callback);
                    } else {
                        callback.callback(result);
                    }
                });

        queue.add(stringRequest);
    }

    /**
     * Removes every "NotiList(" and ");" from the body, which unwraps the JSONP-style wrapper,
     * then keeps notifications whose source_id contains "TD". Any missing field or parse error
     * calls back null.
     */
    public void getNewsList(String url, NotifyCallback callback) {
        StringRequest jsonArrayRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    List<Notify> result = new ArrayList<>();
                    try {
                        response = response.replace("NotiList(", "").replace(");", "");
                        JSONObject jObj = new JSONObject(response);
                        JSONArray jArray = jObj.getJSONArray("notifications");
                        long currTime = System.currentTimeMillis();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.getJSONObject(i);
                            if (object.getString("source_id").contains("TD")) {
                                Notify notify = new Notify();
                                notify.setId(object.getInt("id"));
                                notify.setSubject(object.getString("subject"));
                                notify.setSchedule_ts(object.getLong("schedule_ts"));
                                notify.setExp_ts(object.getLong("exp_ts"));
                                notify.setSource_id(object.getString("source_id"));
                                result.add(notify);
                            }
                        }
                        callback.callback(result);
                    }
                    catch (Exception e) {
                        crashlytics.recordException(e);
                        callback.callback(null);
                    }
                },
                error -> {
                    crashlytics.recordException(error);
                    callback.callback(null);
                });
        queue.add(jsonArrayRequest);
    }

    /**
     * Unwraps a "NotiDetail(" response and picks subject and message in simplified or traditional
     * Chinese by language. The message is itself JSON; for type "R" each body item becomes a
     * NotifyDetailMsg: "P" carries text in val, "A" a link in url with its alt text in val, other
     * types only their type. An empty response or any failure gives null.
     */
    public void getNewsDetail(String url, NotifyDetailCallback callback) {
        StringRequest jsonArrayRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    try {
                        if (response != null && !response.isEmpty()) {
                            response = response.replace("NotiDetail(", "").replace(");", "");
                            JSONObject jsonObject = new JSONObject(response);
                            NotifyDetail detail = new NotifyDetail();
                            SharedPreferences pref = _context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);

                            String lang = pref.getString("language", "zh-Hants");

                            detail.setId(jsonObject.getInt("id"));
                            if (lang.equals("zh")) {
                                detail.setSubject_tc(jsonObject.getString("subject_sc"));
                                detail.setMsg_tc(jsonObject.getString("msg_sc"));
                            } else {
                                detail.setSubject_tc(jsonObject.getString("subject_tc"));
                                detail.setMsg_tc(jsonObject.getString("msg_tc"));
                            }
                            detail.setSchedule_ts(jsonObject.getLong("schedule_ts"));
                            detail.setExp_ts(jsonObject.getLong("exp_ts"));

                            List<NotifyDetailMsg> messages = new ArrayList<>();
                            if (detail.getMsg_tc() != null && !detail.getMsg_tc().isEmpty()) {
                                JSONObject msgObject = new JSONObject(detail.getMsg_tc());
                                if (msgObject.has("type") && msgObject.getString("type").equals("R")) {
                                    JSONArray body = msgObject.getJSONArray("body");
                                    for (int i = 0; i < body.length(); i++) {
                                        NotifyDetailMsg msg = new NotifyDetailMsg();
                                        msg.setType(body.getJSONObject(i).getString("type"));
                                        switch (body.getJSONObject(i).getString("type")) {
                                            case "P":
                                                msg.setVal(body.getJSONObject(i).getString("val"));
                                                break;
                                            case "A":
                                                msg.setUrl(body.getJSONObject(i).getString("val"));
                                                msg.setVal(body.getJSONObject(i).getString("alt"));
                                                break;
                                        }
                                        messages.add(msg);
                                    }
                                }
                                // msgs is set, possibly empty, whenever the message text is
                                // non-empty, even when its type is not "R".
                                detail.setMsgs(messages);
                            }
                            callback.callback(detail);
                        } else {
                            callback.callback(null);
                        }
                    }
                    catch (Exception e) {
                        crashlytics.recordException(e);
                        callback.callback(null);
                    }
                },
                error -> {
                    crashlytics.recordException(error);
                    callback.callback(null);
                });
        queue.add(jsonArrayRequest);
    }

    /**
     * POSTs language, routeId (the route's bound) and stopId to etaURL through getNLBETARequest
     * and passes on the sorted entries. The setting "zh" sends "cn", any other value "zh". A null
     * etaURL returns without calling back.
     */
    public void getNLBETA(String etaURL, BusRoute busRoute, BusStop busStop, BusETACallback callback) {
        if (etaURL == null) { return; }
        busEtaDoneCounter = 0;

        String lang = "zh";
        if (pref.getString("language", "zh-Hants").equals("zh")) {
            lang = "cn";
        }

        List<BusETAData> result = new ArrayList<>();

        JSONObject body = new JSONObject();
        try {
            body.put("language", lang);
            body.put("routeId", busRoute.getBound());
            body.put("stopId", busStop.getStop());
        } catch (Exception e) {
            crashlytics.recordException(e);
        }
        getNLBETARequest(etaURL, body, busRoute, nlbEtas -> {
            if (nlbEtas != null) {
                result.addAll(nlbEtas);
            }
            // Every completion path of getNLBETARequest increments the counter before calling
            // back, so after the reset above it is at least 1 here; a null list still reaches the
            // callback as an empty one.
            if (busEtaDoneCounter >= 1) {
                result.sort(new ETAComparator());
                callback.callback(result);
            }
        });
    }

    /**
     * A 429 re-sends the same body at once; other errors, and exceptions while processing, count
     * as finished and call back null.
     */
    private void getNLBETARequest(String etaURL, JSONObject body, BusRoute busRoute, BusETACallback callback) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                etaURL,
                body,
                response -> {
                    try {
                        nlbDataProcess(response, busRoute, callback);
                    }
                    catch (Exception e) {
                        crashlytics.recordException(e);
                        busEtaDoneCounter++;
                        callback.callback(null);
                    }
                },
                error -> {
                    if (error == null || error.networkResponse == null || error.networkResponse.statusCode != 429) {
                        if (error != null) {
                            crashlytics.recordException(error);
                        }
                        busEtaDoneCounter++;
                        callback.callback(null);
                    } else {
                        // Too many request
                        getNLBETARequest(etaURL, body, busRoute, callback);
                    }
                });
        queue.add(jsonObjectRequest);
    }

    /**
     * Minutes are estimatedArrivalTime minus generateTime, truncated; e.g. 12:03:00 to 12:10:30
     * gives 7. routeVariantName becomes the remark when non-empty, departed 0 marks a scheduled
     * entry, and wheelChair 1 sets hasWheelChair. With no arrivals, a non-empty message becomes
     * one -1-minute remark entry.
     */
    private void nlbDataProcess(JSONObject response, BusRoute busRoute, BusETACallback callback) throws JSONException, ParseException {
        List<BusETAData> result = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault());
        JSONArray jArray = new JSONArray();
        // A response without estimatedArrivals is read as an empty list, which leads to the
        // message entry below.
        if (response.has("estimatedArrivals")) {
            jArray = response.getJSONArray("estimatedArrivals");
        }
        for (int index = 0; index < jArray.length(); index++) {
            JSONObject object = jArray.getJSONObject(index);
            BusETAData busETAData = new BusETAData();
            busETAData.setCompany(8);
            busETAData.setRoute(busRoute.getRoute());

            Date dateref = sdf.parse(object.getString("generateTime"));
            Date dateeta = sdf.parse(object.getString("estimatedArrivalTime"));

            long diff = 0;
            if (dateref != null) {
                diff = dateeta.getTime() - dateref.getTime();
            }

            busETAData.setMinutes((int) TimeUnit.MILLISECONDS.toMinutes(diff));
            busETAData.setRealEstimatedDateTime(dateeta);
            busETAData.setDest(busRoute.getDest_tc());
            if (!object.getString("routeVariantName").isEmpty()) {
                busETAData.setHasRemark(true);
                busETAData.setRemark(object.getString("routeVariantName"));
            }
            busETAData.setOrigFreq(object.getInt("departed") == 0);
            if (object.has("wheelChair") && !object.getString("wheelChair").equals("")) {
                busETAData.setHasWheelChair(object.getInt("wheelChair") == 1);
            }
            result.add(busETAData);
        }

        if (jArray.length() == 0) {
            BusETAData busETAData = new BusETAData();
            busETAData.setCompany(8);
            busETAData.setMinutes(-1);
            busETAData.setRoute(busRoute.getRoute());
            busETAData.setCompany(8);

            busETAData.setHasRemark(!response.getString("message").isEmpty());
            if (busETAData.isHasRemark()) {
                busETAData.setRemark(response.getString("message"));
                result.add(busETAData);
            }
        }

        result.sort(new ETAComparator());
        busEtaDoneCounter++;
        callback.callback(result);
    }

    /**
     * Requests ETAs for one stop by POSTing a route name to etaLink. For a "*" route it also asks
     * for every id in the stop's comma-separated viaRoute, taking each route name from the id. A
     * response for the same route name under 30 seconds old is reused instead of a request. The
     * callback runs once the counter reaches the number of ids, with all entries merged and
     * sorted. A stop seq of 1 or less reads departure times instead of arrival times.
     */
    public void getKBusETA(String etaLink, BusRoute routeData, BusStop BusStop, BusETACallback callback) {
        if (etaLink == null) { return; }
        List<String> requestIds = new ArrayList<>();
        // The stop's own id is requested first; viaRoute ids are appended after it.
        requestIds.add(BusStop.getStop());

        if (routeData.getRoute().equals("*") && BusStop.getViaRoute() != null && !BusStop.getViaRoute().equals("")) {
            requestIds.addAll(Arrays.asList(BusStop.getViaRoute().split(",")));
        }

        busEtaDoneCounter = 0;
        List<BusETAData> result = new ArrayList<>();
        for (String requestId : requestIds) {
            JSONObject postBody = new JSONObject();
            String routeName = "";
            try {
                postBody.put("language", "zh");

                if (routeData.getRoute().equals("*")) {
                    // For "*" routes the route name is the part of the id before the first "-";
                    // example: "K12-U010" gives "K12". For a specific route routeName is that
                    // route, and that is also the cache key checked below.
                    routeName = requestId.split("-")[0];
                    postBody.put("routeName", routeName);
                } else {
                    routeName = routeData.getRoute();
                    postBody.put("routeName", routeName);
                }
            } catch (Exception e) {
                crashlytics.recordException(e);
            }

            // A cache hit is processed against kBusETAData through the same kBusDataProcess, so it
            // counts toward completion just like a network answer.
            if (canUseKBusETARecord(routeName)) {
                kBusDataProcess(kBusETAData, requestId, requestIds.size(), routeData, BusStop.getStop_seq() <= 1, (busETAData) -> {
                    if (busETAData != null) {
                        result.addAll(busETAData);
                    }

                    // Each id's completion increments the counter inside kBusDataProcess or
                    // getKBusETARequest, so the merged list is delivered after the last id.
                    if (busEtaDoneCounter >= requestIds.size()) {
                        result.sort(new ETAComparator());
                        callback.callback(result);
                    }
                });
            } else {
                getKBusETARequest(routeName, etaLink, postBody, requestId, requestIds.size(), routeData, BusStop.getStop_seq() <= 1, (busETAData) -> {
                    if (busETAData != null) {
                        result.addAll(busETAData);
                    }

                    if (busEtaDoneCounter >= requestIds.size()) {
                        result.sort(new ETAComparator());
                        callback.callback(result);
                    }
                });
            }
        }
    }

    /**
     * True only when a cached response exists, was requested for the same route name and is under
     * 30 seconds old; seconds are truncated, so 29.9 s passes and 30.2 s fails.
     */
    private boolean canUseKBusETARecord(String requestRouteName) {
        boolean result = false;

        if (kBusETAData == null || kBusETARoute == null) {
            return false;
        }

        Date nowTime = new Date();
        if (kBusETARoute.equals(requestRouteName)) {
            result = (int) TimeUnit.MILLISECONDS.toSeconds(nowTime.getTime() - kBusETADataDateTime.getTime()) < 30; // Less than 30 seconds
        }

        return result;
    }

    /**
     * Each success replaces the one-entry cache before processing, so requests for different route
     * names overwrite each other's entry; errors count as finished and call back null.
     */
    private void getKBusETARequest(String requestRouteName, String etaLink, JSONObject postBody, String requestId, int requestSize, BusRoute routeData, boolean isFirstStop, BusETACallback callback) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, etaLink, postBody,
                response -> {
                    kBusETAData = response;
                    kBusETARoute = requestRouteName;
                    kBusETADataDateTime = new Date();

                    kBusDataProcess(response, requestId, requestSize, routeData, isFirstStop, callback);
                },
                error -> {
                    crashlytics.recordException(error);
                    busEtaDoneCounter++;
                    callback.callback(null);
                });
        queue.add(jsonObjectRequest);
    }

    /**
     * Builds company-4 entries for the busStop item whose busStopId equals requestId, timed from
     * routeStatusTime at minute precision. Each busId appears once. When nothing is found,
     * routeStatusRemarkTitle becomes one remark-only entry, converted to simplified Chinese under
     * "zh". Every path, including a caught exception, increments busEtaDoneCounter and calls back
     * with what it has.
     */
    private void kBusDataProcess(JSONObject response, String requestId, int requestSize, BusRoute routeData, boolean isFirstStop, BusETACallback callback) {
        List<BusETAData> busETAList = new ArrayList<>();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            if (response.has("busStop") && response.get("busStop") instanceof JSONArray) {
                JSONArray jArray = response.getJSONArray("busStop");

                Date datetime = sdf.parse(response.getString("routeStatusTime"));
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.getJSONObject(i);
                    if (object.getString("busStopId").equals(requestId)) {
                        JSONArray bus = object.getJSONArray("bus");

                        for (int index = 0; index < bus.length(); index++) {
                            BusETAData busETAData = new BusETAData();
                            busETAData.setCompany(4);
                            JSONObject busObject = bus.getJSONObject(index);

                            try {
                                // The route is the text before the first "_" of lineRef; a failure
                                // falls back to the requested route.
                                String[] lineRefs = busObject.getString("lineRef").split("_");
                                busETAData.setRoute(lineRefs[0]);
                            } catch (Exception e) {
                                crashlytics.recordException(e);
                                busETAData.setRoute(routeData.getRoute());
                            }

                            Calendar c = Calendar.getInstance();
                            if (datetime != null) {
                                c.setTime(datetime);
                            }

                            // Seconds are divided down to whole minutes, e.g. 250 seconds gives 4,
                            // while the arrival time adds the full 250 seconds.
                            if (isFirstStop) {
                                busETAData.setMinutes(busObject.getInt("departureTimeInSecond") / 60);
                                c.add(Calendar.SECOND, busObject.getInt("departureTimeInSecond"));
                                busETAData.setRealEstimatedDateTime(c.getTime());
                            } else {
                                busETAData.setMinutes(busObject.getInt("arrivalTimeInSecond") / 60);
                                c.add(Calendar.SECOND, busObject.getInt("arrivalTimeInSecond"));
                                busETAData.setRealEstimatedDateTime(c.getTime());
                            }

                            // Out-of-range minutes (0 or less, or 1800 or more) fall back to the
                            // other time field: arrival for the first stop, departure otherwise.
                            // It is accepted only from 1 to 180 minutes; e.g. departure 0 s and
                            // arrival 300 s at a first stop gives 5. Otherwise minutes become 0 at
                            // the status time.
                            if (busETAData.getMinutes() <= 0 || busETAData.getMinutes() >= 1800) {
                                c.setTime(datetime);

                                int etaTime = busObject.getInt("arrivalTimeInSecond") / 60;
                                if (!isFirstStop) {
                                    etaTime = busObject.getInt("departureTimeInSecond") / 60;
                                }

                                if (etaTime > 0 && etaTime <= 180) {
                                    busETAData.setMinutes(etaTime);
                                    c.add(Calendar.MINUTE, etaTime);
                                    busETAData.setRealEstimatedDateTime(c.getTime());
                                } else {
                                    busETAData.setMinutes(0);
                                    busETAData.setRealEstimatedDateTime(c.getTime());
                                }
                            }

                            // For "*", the route comes from the id's prefix and direction: "-U"
                            // matches bound "inbound", "-D" bound "outbound". At or past the
                            // turning seq the origin shows as destination; with no matching route
                            // the first route with that prefix gives its orig_tc.
                            if (routeData.getRoute().equals("*") && Constant.firebaseBuses != null && Constant.firebaseBuses.size() > 0) {
                                List<BusRoute> busRoutes2 = Constant.firebaseBuses.stream().filter(l -> l.get(0).getCompany() == 4).findFirst().orElse(null);
                                BusRoute currentRoute = busRoutes2.stream().filter(route -> requestId.split("-")[0].equals(route.getRoute()) && ((route.getBound().equals("inbound") && requestId.contains("-U")) || (route.getBound().equals("outbound") && requestId.contains("-D")))).findFirst().orElse(null);

                                if (currentRoute != null) {
                                    BusStop currentStop = currentRoute.busStops.stream().filter(busStop -> requestId.equals(busStop.stop)).findFirst().orElse(null);
                                    if (currentStop != null && currentRoute.circularStopSeq > 0 && (currentStop.stop_seq >= currentRoute.circularStopSeq)) {
                                        busETAData.setDest(currentRoute.orig_tc);
                                    } else {
                                        busETAData.setDest(currentRoute.getDest_tc());
                                    }
                                } else {
                                    busETAData.setDest(busRoutes2.stream().filter(route -> requestId.split("-")[0].equals(route.getRoute())).findFirst().orElse(null).getOrig_tc());
                                }
                            } else {
                                // For a concrete route, ids containing "-U" show dest_tc and the
                                // rest orig_tc.
                                busETAData.setDest(object.getString("busStopId").contains("-U") ? routeData.getDest_tc() : routeData.getOrig_tc());
                            }

                            busETAData.setCarNo(busObject.getString("busId"));

                            JSONObject busLocation = busObject.getJSONObject("busLocation");
                            // A 0 latitude or longitude means no position, so none is set.
                            if (busLocation.getDouble("latitude") != 0 && busLocation.getDouble("longitude") != 0) {
                                HRStaLocation busStopLatLng = new HRStaLocation();
                                busStopLatLng.setLatitude(busLocation.getDouble("latitude"));
                                busStopLatLng.setLongitude(busLocation.getDouble("longitude"));
                                busETAData.setLatlng(busStopLatLng);
                            }

                            // isScheduled "1" marks a scheduled entry; busRemark counts as a
                            // remark unless empty or "null".
                            busETAData.setOrigFreq(busObject.getString("isScheduled").equals("1"));
                            busETAData.setHasRemark(!busObject.getString("busRemark").isEmpty() && !busObject.getString("busRemark").equals("") && !busObject.getString("busRemark").equals("null"));
                            if (busETAData.isHasRemark()) {
                                busETAData.setRemark(busObject.getString("busRemark"));
                            }
                            // Keeps the first entry per busId.
                            if (busETAList.stream().noneMatch(r -> (r.getCarNo().equals(busETAData.getCarNo())))) {
                                busETAList.add(busETAData);
                            }
                        }
                    }
                }

            }

            if (busETAList.size() == 0 && response.has("routeStatusRemarkTitle")) {
                BusETAData busETAData = new BusETAData();
                busETAData.setHasRemark(!response.getString("routeStatusRemarkTitle").isEmpty() && !response.getString("routeStatusRemarkTitle").equals("null"));
                if (busETAData.isHasRemark()) {
                    if (pref.getString("language", "zh-Hants").equals("zh")) {
                        busETAData.setRemark(ChineseConverter.convert(response.getString("routeStatusRemarkTitle"), ConversionType.T2S, _context.getApplicationContext()));
                    } else {
                        busETAData.setRemark(response.getString("routeStatusRemarkTitle"));
                    }
                    busETAList.add(busETAData);
                }
            }

            busETAList.sort(new ETAComparator());

            busEtaDoneCounter++;
            callback.callback(busETAList);
        }
        catch (Exception e) {
            crashlytics.recordException(e);
            busETAList.sort(new ETAComparator());

            busEtaDoneCounter++;
            callback.callback(busETAList);
        }
    }

    /**
     * Merges timetable entries from Constant.fs.getFerryTimeTables, requested for a concrete route
     * and kept when 0 ≤ minutes < 360, with live company-9 rows from each ';'-separated URL, or
     * busRoute.etaLink when there are none. A feed whose generated_timestamp is over 120 minutes
     * behind the device clock adds nothing. Once all URLs are counted the callback gets the sorted
     * results; the stale, failure and error paths give null instead of an empty list.
     */
    public void getFerryCksETA(BusRoute busRoute, BusStop busStop, String etaUrls, BusETACallback callback) {
        List<String> etaUrl = new ArrayList<>();
        if (etaUrls != null && !etaUrls.isEmpty()) {
            etaUrl.addAll(Arrays.asList(etaUrls.split(";")));
        }

        busEtaDoneCounter = 0;
        List<BusETAData> results = new ArrayList<>();
        if (!busRoute.route.equals("*")) {
            SharedPreferences pref = _context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
            Constant.fs.getFerryTimeTables(this, busRoute, busStop.stop, (timetables) -> {
                if (timetables != null) {
                    results.addAll(timetables.stream().filter(t -> t.minutes >= 0 && t.minutes < 360).collect(Collectors.toList()));
                }
            });
        }

        if (etaUrl.size() == 0) {
            etaUrl.add(busRoute.etaLink);
        }

        for (String url : etaUrl) {
            Locale currentLocale = Locale.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" + "Z", currentLocale);

            StringRequest jsonObjectRequest = new StringRequest(
                    Request.Method.GET,
                    url,
                    r -> {
                        try {
                            String response = new String(r.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                            JSONObject o = new JSONObject(response);
                            JSONArray jArray;
                            Date currTime = new Date(System.currentTimeMillis());
                            Date dateref = sdf.parse(o.getString("generated_timestamp"));
                            long diff = 0;
                            if (dateref != null) {
                                diff = currTime.getTime() - dateref.getTime();
                            }
                            // e.g. generated at 09:00 and read at 11:30 is 150 minutes, so the
                            // feed is treated as stale.
                            if ((int)TimeUnit.MILLISECONDS.toMinutes(diff) <= 120) {
                                if (!o.has("data") || o.getString("data").equals("null")) {
                                    busEtaDoneCounter++;
                                    if (busEtaDoneCounter >= etaUrl.size()) {
                                        results.sort(new ETAComparator());
                                        callback.callback(results);
                                    }
                                    return;
                                }
                                jArray = o.getJSONArray("data");
                                for (int index = 0; index < jArray.length(); index++) {
                                    BusETAData busETAData = new BusETAData();
                                    busETAData.setCompany(9);
                                    if (busRoute.route.equals("*")) {
                                        if (Constant.etaBaseInfoObj != null && Constant.firebaseBuses != null) {
                                            List<BusRoute> busRoutes2 = Constant.firebaseBuses.stream().filter(l -> l.size() > 0 && l.get(0).getCompany() == 9).findFirst().orElse(null);
                                            if (busRoutes2 != null) {
                                                // For "*", the route is the first cached ferry route
                                                // with a stop whose routeColour contains the
                                                // routecode, or equals it minus a trailing "H"; its
                                                // co is written into the caller's busRoute. A
                                                // 5-character code ending in "H" under co "SUNF"
                                                // adds the ferry_rapid remark.
                                                String ferryId = jArray.getJSONObject(index).getString("routecode");
                                                BusRoute currentRoute = busRoutes2.stream().filter(route -> route.busStops.stream().anyMatch(stop -> stop.routeColour.contains(ferryId) || (stop.routeColour + "H").equals(ferryId))).findFirst().orElse(null);
                                                if (currentRoute != null) {
                                                    busRoute.co = currentRoute.co;

                                                    if (busRoute.co.equals("SUNF") && ferryId.length() == 5 && (ferryId.endsWith("H"))) {
                                                        busETAData.setRemark(_context.getResources().getString(R.string.ferry_rapid));
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        busETAData.setRoute(busRoute.route);
                                    }

                                    if (jArray.getJSONObject(index).has("lat") && (!jArray.getJSONObject(index).getString("lat").equals("null")) && jArray.getJSONObject(index).has("lng") && (!jArray.getJSONObject(index).getString("lng").equals("null"))) {
                                        HRStaLocation hrStaLocation = new HRStaLocation();
                                        hrStaLocation.setLatitude(jArray.getJSONObject(index).getDouble("lat"));
                                        hrStaLocation.setLongitude(jArray.getJSONObject(index).getDouble("lng"));
                                        busETAData.setLatlng(hrStaLocation);
                                    }

                                    String etaString;
                                    // eta is preferred; depart_time is used as a scheduled
                                    // (origFreq) time; rows with neither are skipped.
                                    if (jArray.getJSONObject(index).has("eta") && !jArray.getJSONObject(index).getString("eta").isEmpty() && !jArray.getJSONObject(index).getString("eta").equals("null")) {
                                        etaString = "eta";
                                    } else if (jArray.getJSONObject(index).has("depart_time") && !jArray.getJSONObject(index).getString("depart_time").isEmpty() && !jArray.getJSONObject(index).getString("depart_time").equals("null")) {
                                        etaString = "depart_time";
                                        busETAData.setOrigFreq(true);
                                    } else {
                                        continue;
                                    }

                                    if (jArray.getJSONObject(index).has("route_tc") && !jArray.getJSONObject(index).getString("route_tc").isEmpty()) {
                                        // route_tc is split on " - "; when it contains the marker
                                        // text in the code, the bracketed second part is split on
                                        // "-" instead. The last part, or the first for scheduled
                                        // rows, must occur in the stop's Chinese name, else the
                                        // row is skipped; e.g. "A - B" at a stop named B keeps an
                                        // eta row.
                                        String[] route = jArray.getJSONObject(index).getString("route_tc").split(" - ");
                                        if (jArray.getJSONObject(index).getString("route_tc").contains("橫水渡")) {
                                            route = route[1].replace("(", "").replace(")", "").split("-");
                                        }
                                        busETAData.setDest(jArray.getJSONObject(index).getString("route_tc"));
                                        String destLast = route[route.length - 1];
                                        if (busETAData.isOrigFreq()) {
                                            destLast = route[0];
                                        }

                                        if (busStop.name_tc != null && !busStop.name_tc.contains(destLast)) {
                                            continue;
                                        }
                                    }

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // The time text is a clock time on today's date, read as
                                        // UTC+8 and converted to an instant; below API 26 no time
                                        // is computed and the no_data remark is set instead.
                                        Date dateeta = Date.from(LocalDateTime.ofInstant(LocalDate.now().atTime(LocalTime.parse(jArray.getJSONObject(index).getString(etaString))).toInstant(ZoneOffset.ofHours(8)), ZoneId.systemDefault())
                                                .atZone(ZoneId.systemDefault()).toInstant());

                                        // A time earlier than the generated timestamp rolls to the
                                        // next day; e.g. generated 23:55 and eta 00:10 becomes
                                        // 00:10 tomorrow, 15 minutes after the generated time.
                                        if (dateeta.getTime() < dateref.getTime()) {
                                            Calendar c = Calendar.getInstance();
                                            c.setTime(dateeta);
                                            c.add(Calendar.DATE, 1);
                                            dateeta = c.getTime();
                                        }
                                        busETAData.setRealEstimatedDateTime(dateeta);
                                        busETAData.setMinutes((int)TimeUnit.MILLISECONDS.toMinutes(busETAData.getRealEstimatedDateTime().getTime() - Objects.requireNonNull(currTime).getTime()));
                                    } else {
                                        busETAData.setRemark((String) _context.getResources().getText(R.string.no_data));
                                    }
                                    if (busETAData.getMinutes() > 1000) { // Wrong ETA
                                        continue;
                                    }

                                    // Company details come from Constant.etaBaseInfoObj under "9",
                                    // company_info, co; when is_valid holds, a known vessel name
                                    // becomes carNo, and the company's name_tc and colour become
                                    // route and viaSta.
                                    if (!busRoute.co.equals("") && Constant.etaBaseInfoObj != null) {
                                        JSONObject ferryCompanies = Constant.etaBaseInfoObj.getJSONObject(String.valueOf(9)).getJSONObject("company_info").getJSONObject(busRoute.co);
                                        if (ferryCompanies.getBoolean("is_valid")) {
                                            if (jArray.getJSONObject(index).has("vesselcode") && ferryCompanies.has("vessel") && ferryCompanies.getJSONObject("vessel").has(jArray.getJSONObject(index).getString("vesselcode"))) {
                                                busETAData.setCarNo(ferryCompanies.getJSONObject("vessel").getJSONObject(jArray.getJSONObject(index).getString("vesselcode")).getString("name_tc"));
                                            }

                                            busETAData.setRoute(ferryCompanies.getString("name_tc"));
                                            busETAData.setViaSta(ferryCompanies.getString("colour"));
                                        }
                                    }

                                    results.add(busETAData);
                                }

                                busEtaDoneCounter++;
                                if (busEtaDoneCounter >= etaUrl.size()) {
                                    results.sort(new ETAComparator());
                                    callback.callback(results);
                                }
                                return;
                            } else {
                                busEtaDoneCounter++;
                                if (busEtaDoneCounter >= etaUrl.size()) {
                                    if (results.size() == 0) {
                                        callback.callback(null);
                                    } else {
                                        callback.callback(results);
                                    }
                                }
                                return;
                            }
                        }
                        catch (Exception e) {
                            crashlytics.recordException(e);
                        }

                        busEtaDoneCounter++;
                        if (busEtaDoneCounter >= etaUrl.size()) {
                            if (results.size() == 0) {
                                callback.callback(null);
                            } else {
                                callback.callback(results);
                            }
                        }
                    },
                    error -> {
                        crashlytics.recordException(error);
                        busEtaDoneCounter++;
                        if (busEtaDoneCounter >= etaUrl.size()) {
                            if (results.size() == 0) {
                                callback.callback(null);
                            } else {
                                callback.callback(results);
                            }
                        }
                    });

            queue.add(jsonObjectRequest);
        }
    }

    /**
     * Same flow as getFerryCksETA for this feed: rows use route_id, ETA as a full timestamp or
     * session_time as a scheduled clock time, and company details are read under ferryKey, which
     * starts as "HKKF" and becomes the matched route's co.
     */
    public void getFerryHkkfETA(BusRoute busRoute, BusStop busStop, String etaUrls, BusETACallback callback) {
        List<String> etaUrl = new ArrayList<>();
        if (etaUrls != null && !etaUrls.isEmpty()) {
            etaUrl.addAll(Arrays.asList(etaUrls.split(";")));
        }

        busEtaDoneCounter = 0;
        List<BusETAData> results = new ArrayList<>();
        if (!busRoute.route.equals("*")) {
            SharedPreferences pref = _context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
            Constant.fs.getFerryTimeTables(this, busRoute, busStop.stop, (timetables) -> {
                if (timetables != null) {
                    results.addAll(timetables.stream().filter(t -> t.minutes >= 0 && t.minutes < 360).collect(Collectors.toList()));
                }
            });
        }

        if (etaUrl.size() == 0) {
            etaUrl.add(busRoute.etaLink);
        }

        for (String url : etaUrl) {
            Locale currentLocale = Locale.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss" + "Z", currentLocale);

            StringRequest jsonObjectRequest = new StringRequest(
                    Request.Method.GET,
                    url,
                    r -> {
                        try {
                            String response = new String(r.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                            JSONObject o = new JSONObject(response);
                            JSONArray jArray;
                            Date currTime = new Date(System.currentTimeMillis());
                            Date dateref = sdf.parse(o.getString("generated_timestamp"));
                            long diff = 0;
                            if (dateref != null) {
                                diff = currTime.getTime() - dateref.getTime();
                            }
                            String ferryKey = "HKKF";
                            if ((int)TimeUnit.MILLISECONDS.toMinutes(diff) <= 120) {
                                if (!o.has("data") || o.getString("data").equals("null")) {
                                    busEtaDoneCounter++;
                                    if (busEtaDoneCounter >= etaUrl.size()) {
                                        results.sort(new ETAComparator());
                                        callback.callback(results);
                                    }
                                    return;
                                }
                                jArray = o.getJSONArray("data");
                                for (int index = 0; index < jArray.length(); index++) {
                                    BusETAData busETAData = new BusETAData();
                                    busETAData.setCompany(9);
                                    if (busRoute.route.equals("*")) {
                                        if (Constant.etaBaseInfoObj != null && Constant.firebaseBuses != null) {
                                            List<BusRoute> busRoutes2 = Constant.firebaseBuses.stream().filter(l -> l.size() > 0 && l.get(0).getCompany() == 9).findFirst().orElse(null);
                                            if (busRoutes2 != null) {
                                                String ferryId = jArray.getJSONObject(index).getString("route_id");
                                                // For "*", a route matches when one of its stops has
                                                // routeColour containing route_id and viaRoute "1",
                                                // the stop name contains its dest_tc, and its bound
                                                // agrees with /inbound or /outbound in the URL;
                                                // other rows are skipped.
                                                BusRoute currentRoute = busRoutes2.stream().filter(route -> route.busStops.stream().anyMatch(stop -> stop.routeColour.contains(ferryId) && stop.viaRoute.equals("1")) && busStop.name_tc.contains(route.dest_tc)).findFirst().orElse(null);
                                                if (currentRoute != null && ((currentRoute.bound.equals("I") && url.contains("/inbound")) || (currentRoute.bound.equals("O") && url.contains("/outbound")))) {
                                                    ferryKey = currentRoute.co;
                                                    busETAData.setDest(currentRoute.orig_tc + " - " + currentRoute.dest_tc);
                                                } else {
                                                    continue;
                                                }
                                            }
                                        }
                                    } else {
                                        // For a concrete route, a stop whose viaRoute is "2" takes
                                        // no live rows.
                                        if (busStop.viaRoute != null && busStop.viaRoute.equals("2")) {
                                            continue;
                                        }
                                        busETAData.setRoute(busRoute.route);
                                        busETAData.setDest(busRoute.orig_tc + " - " + busRoute.dest_tc);
                                    }

                                    if (jArray.getJSONObject(index).has("lat") && (!jArray.getJSONObject(index).getString("lat").equals("null")) && jArray.getJSONObject(index).has("lng") && (!jArray.getJSONObject(index).getString("lng").equals("null"))) {
                                        HRStaLocation hrStaLocation = new HRStaLocation();
                                        hrStaLocation.setLatitude(jArray.getJSONObject(index).getDouble("lat"));
                                        hrStaLocation.setLongitude(jArray.getJSONObject(index).getDouble("lng"));
                                        busETAData.setLatlng(hrStaLocation);
                                    }

                                    String etaString;
                                    if (jArray.getJSONObject(index).has("ETA") && !jArray.getJSONObject(index).getString("ETA").isEmpty() && !jArray.getJSONObject(index).getString("ETA").equals("null")) {
                                        etaString = "ETA";
                                    } else if (jArray.getJSONObject(index).has("session_time") && !jArray.getJSONObject(index).getString("session_time").isEmpty() && !jArray.getJSONObject(index).getString("session_time").equals("null")) {
                                        etaString = "session_time";
                                        busETAData.setOrigFreq(true);
                                    } else {
                                        continue;
                                    }

                                    // A live ETA is a full timestamp with zone and is parsed
                                    // directly; a session_time is a clock time handled as in
                                    // getFerryCksETA, rolled to the next day when earlier than the
                                    // generated timestamp.
                                    if ((!busETAData.isOrigFreq()) && jArray.getJSONObject(index).has(etaString)) {
                                        busETAData.setRealEstimatedDateTime(sdf.parse(jArray.getJSONObject(index).getString(etaString)));
                                        if (busETAData.getRealEstimatedDateTime() != null) {
                                            busETAData.setMinutes((int)TimeUnit.MILLISECONDS.toMinutes(busETAData.getRealEstimatedDateTime().getTime() - Objects.requireNonNull(currTime).getTime()));
                                        }
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Date dateeta = Date.from(LocalDateTime.ofInstant(LocalDate.now().atTime(LocalTime.parse(jArray.getJSONObject(index).getString(etaString))).toInstant(ZoneOffset.ofHours(8)), ZoneId.systemDefault())
                                                .atZone(ZoneId.systemDefault()).toInstant());

                                        if (dateeta.getTime() < dateref.getTime()) {
                                            Calendar c = Calendar.getInstance();
                                            c.setTime(dateeta);
                                            c.add(Calendar.DATE, 1);
                                            dateeta = c.getTime();
                                        }
                                        busETAData.setRealEstimatedDateTime(dateeta);
                                        busETAData.setMinutes((int)TimeUnit.MILLISECONDS.toMinutes(busETAData.getRealEstimatedDateTime().getTime() - Objects.requireNonNull(currTime).getTime()));
                                    } else {
                                        busETAData.setRemark((String) _context.getResources().getText(R.string.no_data));
                                    }
                                    if (busETAData.getMinutes() > 1000) { // Wrong ETA
                                        continue;
                                    }

                                    if (!ferryKey.equals("") && Constant.etaBaseInfoObj != null) {
                                        JSONObject ferryCompanies = Constant.etaBaseInfoObj.getJSONObject(String.valueOf(9)).getJSONObject("company_info").getJSONObject(ferryKey);
                                        if (ferryCompanies.getBoolean("is_valid")) {
                                            if (jArray.getJSONObject(index).has("vesselcode") && ferryCompanies.has("vessel") && ferryCompanies.getJSONObject("vessel").has(jArray.getJSONObject(index).getString("vesselcode"))) {
                                                busETAData.setCarNo(ferryCompanies.getJSONObject("vessel").getJSONObject(jArray.getJSONObject(index).getString("vesselcode")).getString("name_tc"));
                                            }

                                            busETAData.setRoute(ferryCompanies.getString("name_tc"));
                                            busETAData.setViaSta(ferryCompanies.getString("colour"));
                                        }
                                    }

                                    results.add(busETAData);
                                }

                                busEtaDoneCounter++;
                                if (busEtaDoneCounter >= etaUrl.size()) {
                                    results.sort(new ETAComparator());
                                    callback.callback(results);
                                }
                                return;
                            } else {
                                busEtaDoneCounter++;
                                if (busEtaDoneCounter >= etaUrl.size()) {
                                    if (results.size() == 0) {
                                        callback.callback(null);
                                    } else {
                                        callback.callback(results);
                                    }
                                }
                                return;
                            }
                        }
                        catch (Exception e) {
                            crashlytics.recordException(e);
                        }

                        busEtaDoneCounter++;
                        if (busEtaDoneCounter >= etaUrl.size()) {
                            if (results.size() == 0) {
                                callback.callback(null);
                            } else {
                                callback.callback(results);
                            }
                        }
                    },
                    error -> {
                        crashlytics.recordException(error);
                        busEtaDoneCounter++;
                        if (busEtaDoneCounter >= etaUrl.size()) {
                            if (results.size() == 0) {
                                callback.callback(null);
                            } else {
                                callback.callback(results);
                            }
                        }
                    });

            queue.add(jsonObjectRequest);
        }
    }

    /**
     * Sends each distinct URL to the handler whose company base_url, from Constant.etaBaseInfoObj,
     * it contains: SUNF or CKS to getFerryCksETA, HKKF to getFerryHkkfETA; others are ignored.
     * Timetable entries and each handler's results go into one list, and the callback runs again
     * with the sorted total after each arrival.
     */
    public void getFerryETA(BusRoute busRoute, BusStop busStop, String etaUrls, BusETACallback callback) {
        List<String> etaUrl = new ArrayList<>();
        if (etaUrls != null && !etaUrls.isEmpty()) {
            etaUrl = new ArrayList<>(Arrays.asList(etaUrls.split(";")));
        } else {
            // With no URLs it calls back null and then carries on with busRoute.etaLink as the
            // single URL.
            callback.callback(null);
        }

        busEtaDoneCounter = 0;
        List<BusETAData> results = new ArrayList<>();
        SharedPreferences pref = _context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
        Constant.fs.getFerryTimeTables(this, busRoute, busStop.stop, (timetables) -> {
            if (timetables != null) {
                results.addAll(timetables.stream().filter(t -> t.minutes >= 0 && t.minutes < 360).collect(Collectors.toList()));
                results.sort(new ETAComparator());
                callback.callback(results);
            }
        });


        if (etaUrl.size() == 0) {
            etaUrl.add(busRoute.etaLink);
        }

        // Duplicates are removed so each URL is requested once.
        List<String> differentCompanyEta = etaUrl.stream().distinct().collect(Collectors.toList());
        for (String url : differentCompanyEta) {
            if (url != null && Constant.etaBaseInfoObj != null) {
                try {
                    JSONObject ferryCompanies = Constant.etaBaseInfoObj.getJSONObject(String.valueOf(9)).getJSONObject("company_info");

                    if (url.contains(ferryCompanies.getJSONObject("SUNF").getString("base_url")) || url.contains(ferryCompanies.getJSONObject("CKS").getString("base_url"))) {
                        getFerryCksETA(busRoute, busStop, url, (result) -> {
                            if (result != null) {
                                results.addAll(result);
                            }
                            results.sort(new ETAComparator());
                            callback.callback(results);
                        });
                    } else if (url.contains(ferryCompanies.getJSONObject("HKKF").getString("base_url"))) {
                        getFerryHkkfETA(busRoute, busStop, url, (result) -> {
                            if (result != null) {
                                results.addAll(result);
                            }
                            results.sort(new ETAComparator());
                            callback.callback(results);
                        });
                    }
                } catch (Exception e) {
                    crashlytics.recordException(e);
                }
            }
        }
    }

    /**
     * Tells whether goDate falls inside a holiday event, using the in-memory calendar, else the
     * stored copy, else a download. A download happens when the saved year is behind the current
     * one, or equals it from October on (Calendar.MONTH > 8, zero-based). A download in October to
     * December saves next year, otherwise this year; e.g. fetched in March, the copy serves until
     * October of that year, and fetched in November it serves until October of the following year.
     */
    public void getHoliday(Date goDate, BooleanCallback callback) {
        if (holidayResult != null && !holidayResult.isEmpty()) {
            getHolidayProcess(holidayResult, goDate, callback);
        } else {
            SharedPreferences pref = _context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
            // The default, last year, makes a first run download.
            int holidayListTimestamp = (int)pref.getLong("holidayListTimestamp", Calendar.getInstance().get(Calendar.YEAR) - 1);
            if ((holidayListTimestamp == Calendar.getInstance().get(Calendar.YEAR) && Calendar.getInstance().get(Calendar.MONTH) > 8) || Calendar.getInstance().get(Calendar.YEAR) > holidayListTimestamp) {
                String url = "https://www.1823.gov.hk/common/ical/tc.json";

                StringRequest stringRequest = new StringRequest(
                        Request.Method.GET,
                        url,
                        response -> {
                            // Re-decoded from ISO-8859-1 to UTF-8 like the other Chinese feeds,
                            // then stored together with its year.
                            holidayResult = new String(response.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                            pref.edit().putString("holidayList", holidayResult).putLong("holidayListTimestamp", Calendar.getInstance().get(Calendar.YEAR) + (Calendar.getInstance().get(Calendar.MONTH) <= 8 ? 0 : 1)).apply();
                            getHolidayProcess(holidayResult, goDate, callback);
                        },
                        error -> {
                            crashlytics.recordException(error);
                            callback.callback(false);
                        });
                queue.add(stringRequest);
            } else {
                holidayResult = pref.getString("holidayList", "");
                if (!holidayResult.equals("")) {
                    getHolidayProcess(holidayResult, goDate, callback);
                }
            }
        }
    }

    /**
     * Reads vcalendar[0].vevent and reports true for the first event with dtstart ≤ goDate <
     * dtend, dates read as yyyyMMdd at local midnight; e.g. dtstart D and dtend D+1 cover goDate
     * from midnight of D until just before midnight of D+1. Parse errors report false.
     */
    private void getHolidayProcess(String holidayResult, Date goDate, BooleanCallback callback) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            JSONObject jsonObject = new JSONObject(holidayResult);
            JSONArray jsonArray = jsonObject.getJSONArray("vcalendar");
            jsonObject = jsonArray.getJSONObject(0);
            jsonArray = jsonObject.getJSONArray("vevent");
            boolean isHoliday = false;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tmpObj = jsonArray.getJSONObject(i);
                Date dateStart = sdf.parse(tmpObj.getJSONArray("dtstart").getString(0));
                Date dateEnd = sdf.parse(tmpObj.getJSONArray("dtend").getString(0));

                if (dateStart.getTime() <= goDate.getTime() && dateEnd.getTime() > goDate.getTime()) {
                    isHoliday = true;
                    callback.callback(true);
                    break;
                }
            }

            if (!isHoliday) {
                callback.callback(false);
            }
        } catch (Exception e) {
            crashlytics.recordException(e);
            callback.callback(false);
        }
    }

    /**
     * Cancels every request still queued on this instance, whose callbacks Volley then does not
     * deliver, and removes the pending stop-list wait task.
     */
    public void clearQueue() {
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
        if (handler != null && mRunnable != null) {
            handler.removeCallbacks(mRunnable);
        }
    }
}
