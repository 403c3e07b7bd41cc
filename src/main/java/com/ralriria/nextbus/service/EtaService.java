/*
 * Fetches arrival estimates from several transport feeds through one Volley RequestQueue, turns
 * each response into BusETAData rows and hands the lists to callbacks. It also looks up stop
 * details, route stop lists and whether a date falls inside a downloaded holiday calendar. A fetch
 * method queues one request per link and gives the listener objects this instance. The parse
 * methods here count finished responses in the shared completedCount and call back once that count
 * reaches the number of links. Most ETA fetch methods reset completedCount to 0 before queuing, so
 * two overlapping fetches on one instance count into the same value. Static data in AppUtils
 * supplies cached routes, stops and company info, and the Firebase listener reads and stores
 * turning points of circular routes.
 */
package com.ralriria.nextbus.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import callback.EtaResultCallback;
import app.callback.ListCallback;
import app.callback.LoadingListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.ETAComparator;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRStaLocation;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;
import app.filter.FilterPredicate;
import app.filter.MatchPredicate;
import app.filter.MultiCallback;
import app.setting.listener.CallbackRouter;
import app.setting.listener.ResultCallback;
import app.nextbus.stop.StopFilter;
import nextbus.parse.NativeAdLoader;
import nextbus.parse.StopArrivalCollector;
import nextbus.parse.StopsResultHandler;
import app.util2.AppUtils;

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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one request queue, the preferences file and a few counters and caches. Every listener
 * object handed to Volley here is built with this instance, so it can reach these fields and call
 * the parse methods below.
 */
public final class EtaService {
    /**
     * The application context taken from the activity in the constructor, used for string
     * resources, the Firebase availability check and Chinese conversion.
     */
    public final Context context;
    public final RequestQueue requestQueue;
    public final SharedPreferences prefs;
    public final FirebaseCrashlytics crashlytics;

    /**
     * Number of responses finished in the current fetch. The parse methods compare it with the
     * link count to decide when the callback fires. Because it is one field per instance, a fetch
     * that resets it to 0 also resets the count of any fetch still waiting for responses.
     */
    public int completedCount = 0;
    /**
     * Cached POST response read by fetchKBusEtas. It is reused for a route name equal to
     * lastResponse while lastUpdate is less than 30 seconds old. That check dereferences
     * lastUpdate whenever cachedJson is non-null and the name matches, so lastUpdate must be set
     * by the time cachedJson is.
     */
    public JSONObject cachedJson;
    public String lastResponse;
    public Date lastUpdate;
    /**
     * Holiday calendar text. An empty string means it is not loaded yet, and checkHoliday then
     * fills it from preferences or the network.
     */
    public String holidayJson = "";

    /**
     * Takes an activity but keeps only its application context. It builds the request queue and
     * opens the private "nextBus" preferences file, and sends no request itself.
     */
    public EtaService(FragmentActivity context) {
        this.context = context.getApplicationContext();
        // With the system property nextbus.apiBase set, https://<host>/<path> is sent to
        // <apiBase>/<host>/<path>.
        String apiBase = System.getProperty("nextbus.apiBase");
        this.requestQueue = apiBase == null ? Volley.newRequestQueue(this.context)
                : Volley.newRequestQueue(this.context, new HurlStack(url -> url.replaceFirst("^https://", apiBase + "/")));
        Handler handler = new Handler(Looper.myLooper());
        this.cachedJson = null;
        this.lastResponse = null;
        this.lastUpdate = null;
        // This Crashlytics instance records the exception in every catch block of the class.
        this.crashlytics = FirebaseCrashlytics.getInstance();
        FirebaseCrashlytics.getInstance();
        context.getSharedPreferences("nextBus", 0);
        // The "nextBus" file holds the "language" key (default "zh-Hants", and "zh" selects
        // simplified text throughout), plus "holidayList" and "holidayListTimestamp" used by
        // checkHoliday.
        SharedPreferences sharedPreferences = context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
        this.prefs = sharedPreferences;
    }

    /**
     * Static parser for a cached JSON object keyed first by line and then by stop. It returns up
     * to spacing rows with company 1, minutes from "ttnt" and an absolute time equal to route plus
     * those minutes. For example, route at 10:00 and ttnt 3 gives 10:03. A missing line or stop
     * key, or spacing of 0 or less, gives an empty list. A row without "dest", "plat" or "ttnt"
     * throws JSONException to the caller.
     */
    public static ArrayList parseCachedEtas(JSONObject request, String line, String stop, String lineCode, String serviceType, boolean showCatch, int spacing, Date route) throws JSONException {
        ArrayList list = new ArrayList();

        // Only the stop key is upper-cased before lookup, so stop "abc" reads key "ABC", while
        // line must match its key exactly.
        if (request.has(line) && request.getJSONObject(line).has(stop.toUpperCase())) {
            JSONArray arr = request.getJSONObject(line).getJSONArray(stop.toUpperCase());
            for (int i = 0; i < Math.min(arr.length(), spacing); i++) {
                JSONObject etaData = arr.getJSONObject(i);
                BusETAData data = new BusETAData();
                data.setCompany(1);
                data.dest = etaData.getString("dest");
                // "route" is optional, and an empty value leaves viaSta unset.
                if (etaData.has("route") && !etaData.getString("route").isEmpty()) {
                    data.setViaSta(etaData.getString("route"));
                }
                data.platform = etaData.getString("plat");
                data.setMinutes(etaData.getInt("ttnt"));
                data.isDelay = showCatch;
                data.remark = serviceType;
                List lines = AppUtils.lineList;
                if (lines != null && !lines.isEmpty()) {
                    // Takes the first entry of AppUtils.lineList that StopFilter(lineCode, 10)
                    // accepts. If none matches, or the list is null or empty, data.route stays
                    // unset.
                    HRLine hrLine = (HRLine) AppUtils.lineList.stream().filter(new StopFilter(lineCode, 10)).findFirst().orElse(null);
                    if (hrLine != null) {
                        data.route = hrLine.getCode();
                    }
                }
                // A fresh Calendar per row starts at the route date, so the minutes are never
                // added on top of an earlier row's time.
                Calendar cal = Calendar.getInstance();
                cal.setTime(route);
                cal.add(Calendar.MINUTE, data.getMinutes());
                data.setRealEstimatedDateTime(cal.getTime());
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Runs once per finished response and is synchronized because responses finish on other
     * threads. pending counts the responses of the current batch.
     * Every call from the threshold onward, not only the one that reaches it, sorts both lists
     * again and raises completedCount. The callback fires once completedCount reaches
     * links.length.
     */
    public final synchronized void finishBatch(AtomicInteger pending, int batchSize, String[] links, List<BusETAData> selected, List<BusETAData> all, EtaResultCallback callback) {
        // Increments first and then compares, so with batchSize 1 every call passes the test.
        if (pending.incrementAndGet() >= batchSize) {
            // Both lists are sorted each time the threshold test passes, so the list handed to the
            // callback is in ETAComparator order.
            all.sort(new ETAComparator());
            selected.sort(new ETAComparator());
            completedCount++;
            if (completedCount >= links.length) {
                // selected is returned only when it is non-empty and smaller than all. For
                // example, all 5 and selected 3 returns selected. Selected 5 or selected 0 returns
                // all.
                if (!selected.isEmpty() && selected.size() != all.size()) {
                    callback.onResult(selected);
                } else {
                    callback.onResult(all);
                }
            }
        }
    }

    /**
     * Parses one response body of bus arrivals. For each row it decides the company from "co" and
     * filters it against selectedNo, stop and route. It computes minutes as "eta" minus
     * "data_timestamp", picks destination and remark text, and for circular routes may swap the
     * destination. Rows are added to all, and to selected unless they belong to another stop or
     * direction. The finally block reports to finishBatch once the response and any pending
     * circular lookups are done.
     */
    public final void parseEtas(String selectedNo, List all, List selected, BusStop stop, BusRoute route, SimpleDateFormat dateFormat, AtomicInteger pending, int batchSize, String[] links, EtaResultCallback callback, String response) {
        // One for the response itself and one for each circular row still being looked up; the
        // batch hears of the response once all of them are done.
        AtomicInteger pendingRows = new AtomicInteger(1);
        try {
            // fixDoubleBraces turns a null body into "", which fails to parse here. The outer
            // catch records that, and the finally block still counts the response.
            JSONArray jsArr = new JSONObject(fixDoubleBraces(response)).getJSONArray("data");
            for (int i = 0; i < jsArr.length(); i++) {
                BusETAData data = new BusETAData();
                JSONObject etaData = jsArr.getJSONObject(i);

                // A row without "co" is treated as NLB, company 8.
                String co = etaData.has("co") ? etaData.getString("co") : "NLB";
                switch (co) {
                    case "KMB":
                        data.setCompany(5);
                        break;
                    case "CTB":
                        data.setCompany(6);
                        break;
                    case "NWFB":
                        data.setCompany(7);
                        break;
                    case "NLB":
                        data.setCompany(8);
                        break;
                    default:
                        data.setCompany(0);
                        break;
                }

                // Same route but another stop or direction: kept in all only, not in selected
                boolean isOtherStop = false;
                boolean isRouteMatch = selectedNo != null && !selectedNo.isEmpty();
                // A null, empty or "*" selectedNo skips all the filtering below, so every row goes
                // on to the time parsing.
                if (!isRouteMatch || selectedNo.equals("*")) {
                    // by pass
                } else {
                    // Filtering applies only to rows that have a non-null eta and whose route is
                    // one of the "/"-separated values in selectedNo. For example, "1/1A" accepts route
                    // "1" and route "1A".
                    if (etaData.has("eta") && Arrays.asList(selectedNo.split("/")).contains(etaData.getString("route")) && !etaData.isNull("eta")) {
                        // KMB rows: with a positive stop_seq, a row whose "seq" differs is
                        // dropped. The else-if is reached only when stop_seq is 0 or less, or the
                        // row has no "seq". There, a same-route row with a different seq is kept
                        // but marked as another stop.
                        if (data.getCompany() == 5) {
                            if (stop != null && (stop.getStop_seq() > 0 && etaData.has("seq") && etaData.getInt("seq") != stop.getStop_seq())) {
                                continue;
                            } else if (stop != null && etaData.getString("route").equals(route.getRoute()) && etaData.getInt("seq") != stop.getStop_seq()) {
                                isOtherStop = true;
                            }
                        } else if (data.getCompany() != 8) {
                            // A route counts as circular when its origin or destination name
                            // contains the text_clt resource string. This changes how a same-route
                            // row is judged below.
                            boolean containsCircularDest = route.orig_tc.contains(context.getResources().getString(R.string.text_clt)) || route.dest_tc.contains(context.getResources().getString(R.string.text_clt));
                            BusRoute _filterBound = route;
                            // When the row comes from the partner company of a joint route, that
                            // partner's bound is checked instead. A bound other than "*" that
                            // differs from the row's "dir" drops the row.
                            if (route.getCompany() != data.getCompany() && route.getJointBusRoute() != null) {
                                _filterBound = route.getJointBusRoute();
                                if (!_filterBound.getBound().equals("*")) {
                                    if (!_filterBound.getBound().equals(etaData.getString("dir"))) {
                                        continue;
                                    }
                                }
                            }

                            if (stop != null) {
                                // A row is dropped only when all four hold: the bound is not "*",
                                // the stop has a ctbBound, "dir" differs and "seq" differs. So a
                                // row at the same seq in another direction is kept.
                                if (
                                        !_filterBound.bound.equals("*")
                                                &&
                                                stop.ctbBound != null
                                                &&
                                                !stop.ctbBound.equals(etaData.getString("dir"))
                                                &&
                                                stop.stop_seq != etaData.getInt("seq")
                                ) {
                                    continue;
                                }
                                // With bound "*", a same-route row at another seq is kept as
                                // another stop. Otherwise a non-circular route compares by
                                // direction: bound "O" and dir "I" marks another stop. A circular
                                // route compares by seq, since both of its halves can share one
                                // direction.
                                if (
                                        _filterBound.getBound().equals("*")
                                                && etaData.getString("route").equals(route.getRoute())
                                                && etaData.getInt("seq") != stop.stop_seq
                                ) {
                                    isOtherStop = true;
                                } else if (etaData.getString("route").equals(route.getRoute())
                                        &&
                                        !_filterBound.getBound().equals("*")
                                ) {
                                    if (!containsCircularDest && !etaData.getString("dir").contains(_filterBound.getBound())) {
                                        isOtherStop = true;
                                    } else if (containsCircularDest && etaData.getInt("seq") != stop.stop_seq) {
                                        isOtherStop = true;
                                    }
                                }
                            }
                        } else {
                            // NLB rows of the same route whose destination does not contain the
                            // route's English destination, compared case-insensitively, are kept
                            // as another stop. For example, dest_en "Tai O" matches a row dest
                            // "TAI O" and the row stays in selected.
                            if (etaData.getString("route").equals(route.getRoute()) && !etaData.getString("dest").toUpperCase().contains(route.getDest_en().toUpperCase())
                            ) {
                                isOtherStop = true;
                            }
                        }
                    } else if (
                            data.getCompany() != 5
                    ) {
                        continue;
                    } else if (
                            etaData.has("rmk_tc")
                                    &&
                                    !etaData.getString("rmk_tc").isEmpty()
                    ) {
                        // The remark-only row gets minutes -1 and skips the time parsing and
                        // duplicate check. It goes into both lists even when its route is not one
                        // of the selected routes.
                        data.setRemark(etaData.getString("rmk_tc"));
                        if (prefs.getString("language", "zh-Hants").equals("zh")) {
                            if (etaData.has("rmk_sc") && !etaData.getString("rmk_sc").isEmpty()) {
                                data.setRemark(etaData.getString("rmk_sc"));
                            }
                        }
                        data.setMinutes(-1);
                        data.setHasRemark(true);
                        all.add(data);
                        selected.add(data);
                        continue;
                    } else {
                        continue;
                    }
                }

                // A row with an empty or literal "null" eta has no time to show and is dropped.
                if (etaData.getString("eta").isEmpty() || etaData.getString("eta").equals("null")) {
                    continue;
                }

                // SimpleDateFormat.parse(String) reads the leading part that matches the pattern,
                // so any trailing zone text is not used. Both values are read the same way, so
                // their difference is still correct.
                Date etaTimestamp = dateFormat.parse(etaData.getString("data_timestamp"));
                Date etaDateTime = dateFormat.parse(etaData.getString("eta"));

                long differenceTime = 0;
                if (etaTimestamp != null && etaDateTime != null) {
                    differenceTime = etaDateTime.getTime() - etaTimestamp.getTime();
                }
                data.route = etaData.getString("route");
                // Minutes come from the feed's own timestamp, not the device clock, and toMinutes
                // truncates. For example, eta 10:07:30 and timestamp 10:00:00 give 450000 ms,
                // which is 7 minutes.
                data.minutes = (int) TimeUnit.MILLISECONDS.toMinutes(differenceTime);

                // Order of choice: "dest" if present; otherwise "dest_sc" when the language is
                // "zh" and the key exists; otherwise "dest_tc".
                String dst = etaData.has("dest") ? etaData.getString("dest") : prefs.getString("language", "zh-Hants").equals("zh") && etaData.has("dest_sc") ? etaData.getString("dest_sc") : etaData.getString("dest_tc");
                data.dest = dst;
                data.setRealEstimatedDateTime(etaDateTime);

                if (etaData.has("service_type")) {
                    data.serviceType = etaData.getInt("service_type");
                    // When the selected route is KMB and not "*", rows of another service type are
                    // dropped. This holds even when selectedNo is "*".
                    if (route.getCompany() == 5) {
                        if (!route.route.equals("*")
                                &&
                                route.getServiceTypeInt() != data.serviceType
                        ) {
                            continue;
                        }
                    }
                }

                try {
                    // The first key present wins, even if its value is empty. In that case
                    // hasRemark becomes false and later keys are not tried. Order: "rmk_sc" (only
                    // in "zh"), "rmk_tc", "routeVariantName", "rmk".
                    if (prefs.getString("language", "zh-Hants").equals("zh") && etaData.has("rmk_sc")) {
                        data.hasRemark = !etaData.getString("rmk_sc").isEmpty();
                        if (data.hasRemark)
                            data.setRemark(etaData.getString("rmk_sc"));
                    } else if (etaData.has("rmk_tc")) {
                        data.hasRemark = !etaData.getString("rmk_tc").isEmpty();
                        if (data.hasRemark)
                            data.setRemark(etaData.getString("rmk_tc"));
                    } else if (etaData.has("routeVariantName")) {
                        data.hasRemark = !etaData.getString("routeVariantName").isEmpty();
                        if (data.hasRemark)
                            data.setRemark(etaData.getString("routeVariantName"));
                    } else if (etaData.has("rmk")) {
                        data.hasRemark = !etaData.getString("rmk").isEmpty();
                        if (data.hasRemark)
                            data.setRemark(etaData.getString("rmk"));
                    }
                    // A remark whose text is the literal "null" is treated as no remark.
                    if (data.isHasRemark() && data.getRemark().equals("null")) {
                        data.hasRemark = false;
                        data.setRemark("");
                    }

                    // This one remark text is shown as the scheduled-trip flag rather than as
                    // text, so it sets isOrigFreq and clears the remark.
                    if (data.isHasRemark() && data.getRemark().equals("原定班次")) {
                        data.isOrigFreq = true;
                        data.hasRemark = false;
                        data.setRemark("");
                    }
                    // departed "0" or noGPS "1" also mark the row as a scheduled trip, which a
                    // remark cannot undo.
                    if (etaData.has("departed")) {
                        if (etaData.getString("departed").equals("0")) {
                            data.isOrigFreq = true;
                        }
                    }
                    if (etaData.has("noGPS")) {
                        if (etaData.getString("noGPS").equals("1")) {
                            data.isOrigFreq = true;
                        }
                    }

                    // wheelChair is read only when present and not null, empty or "null". A
                    // non-numeric value throws, and the catch below records it. The row still
                    // carries on with hasRemark false.
                    if (etaData.has("wheelChair") && !etaData.isNull("wheelChair")) {
                        if (!etaData.getString("wheelChair").isEmpty() && !etaData.getString("wheelChair").equals("null")) {
                            data.hasWheelChair = etaData.getInt("wheelChair") == 1;
                        }
                    }
                } catch (Exception e) {
                    crashlytics.recordException(e);
                    data.hasRemark = false;
                }

                try {
                    // AtomicReference holders let RouteEtaConsumer write the circular destination
                    // and matched route back into this method. Without a match they keep "" and a
                    // fresh BusRoute.
                    AtomicReference<String> circularDest = new AtomicReference<>("");
                    AtomicReference<BusRoute> matchedRoute = new AtomicReference<>(new BusRoute());
                    List routes = AppUtils.routeList;
                    int circularSeq = 0;
                    if (routes != null) {
                        // Route lookup runs only for NLB (company 8) and KMB (company 5). For KMB
                        // it also stores "dir" in data.bound and keeps the row's "seq" in
                        // circularSeq. For other companies circularSeq stays 0.
                        List companyRoutes = (List) routes.stream().filter(new RouteEtaMatcher(data, 2)).findFirst().orElse(null);
                        if (companyRoutes != null) {
                            if (data.company == 8) {
                                companyRoutes.stream().filter(new RouteEtaMatcher(data, 3)).findFirst().ifPresent(new RouteEtaConsumer(data, circularDest, matchedRoute));
                            } else if (data.company == 5) {
                                data.bound = etaData.getString("dir");
                                circularSeq = etaData.getInt("seq");
                                companyRoutes.stream().filter(new RouteEtaMatcher(data, 4)).findFirst().ifPresent(new RouteEtaConsumer(circularDest, matchedRoute, data));
                            }
                        }
                    }

                    // On circular routes the destination depends on the stop sequence of the turning point
                    if (selectedNo != null && selectedNo.equals("*")) {
                        // Only for selectedNo "*". A row qualifies when the matched route has a
                        // cached turning point or the destination already contains text_clt. When
                        // Firebase cannot be used or there is no listener, the row falls through
                        // to the normal add below.
                        if ((matchedRoute.get() != null && matchedRoute.get().circularStopSeq > 0) || data.dest.contains(context.getString(R.string.text_clt))) {
                            if (!AppUtils.isCannotUseFirebase(context.getApplicationContext()) && AppUtils.languageListener != null) {
                                if (matchedRoute.get() != null && matchedRoute.get().circularStopSeq > 0) {
                                    // With a turning point at seq 12, a row at seq 15 takes
                                    // circularDest, while one at seq 8 keeps its destination.
                                    // circularSeq stays 0 for NLB, so an NLB destination is never
                                    // swapped here.
                                    if (circularSeq >= matchedRoute.get().circularStopSeq) {
                                        data.dest = circularDest.get();
                                    }
                                    if (all.stream().noneMatch(new RouteEtaMatcher(data, 5))) {
                                        all.add(data);
                                        if (!isOtherStop) {
                                            selected.add(data);
                                        }
                                    }
                                } else {
                                    FirebaseDataService dataService = AppUtils.languageListener;
                                    int company = data.company;
                                    String routeCode = data.route;
                                    String bound = data.bound;
                                    // NLB uses "0" as the service type key. Other companies use
                                    // the row's service type, so this key matches the one
                                    // writeCircularStopSeq writes.
                                    String serviceTypeKey = company != 8 ? String.valueOf(data.serviceType) : "0";
                                    // The counter is raised before the asynchronous load starts.
                                    // If the load finished first, the finally block could
                                    // otherwise see zero too early and report the batch while this
                                    // row is still missing.
                                    pendingRows.incrementAndGet();
                                    dataService.loadCircularRoute(company, routeCode, bound, serviceTypeKey,
                                            new EtaCollector(this, circularSeq, data, circularDest, all,
                                                    isOtherStop, selected, pending, batchSize, links, callback, pendingRows));
                                }
                                // This continue skips the synchronous add below. A circular row
                                // whose turning point is not cached is added only by
                                // EtaCollector, which receives the batch counters and
                                // lists.
                                continue;
                            }
                        }
                    }

                    // Duplicates are skipped. Rows marked as another stop go only into all and
                    // never into selected.
                    if (all.stream().noneMatch(new RouteEtaMatcher(data, 6))) {
                        all.add(data);
                        if (!isOtherStop) {
                            selected.add(data);
                        }
                    }
                } catch (Exception e) {
                    crashlytics.recordException(e);
                    // If the route lookup or circular handling throws, the row is still added
                    // after the same kind of duplicate test, so one bad lookup does not lose an
                    // arrival.
                    if (all.stream().noneMatch(new RouteEtaMatcher(data, 7))) {
                        all.add(data);
                        if (!isOtherStop) {
                            selected.add(data);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure here stops the loop, but rows added before it stay in both lists and are
            // reported with the batch.
            crashlytics.recordException(e);
        } finally {
            // The finally block runs once per response, even when the body fails to parse, so the
            // batch counter always moves forward. Without it, one bad response would leave
            // finishBatch short of its threshold and the callback would never fire. selected is
            // passed as the first list and all as the second.
            if (pendingRows.decrementAndGet() == 0) {
                finishBatch(pending, batchSize, links, selected, all, callback);
            }
        }
    }

    /**
     * Static parser for one ferry response. Going by the code: route is the date format for
     * "generated_timestamp", totalCount holds the body, serviceType gathers rows and etas is the
     * link list whose size is the completion threshold. Rows get company 9. The callback fires
     * once completedCount reaches etas.size(), with null if nothing was gathered in the stale and
     * error paths.
     */
    public static void parseFerryEtas(EtaService service, SimpleDateFormat route, ArrayList etas, ArrayList serviceType, EtaResultCallback stop, BusRoute route_name, BusStop s, String totalCount) {
        try {
            // Encodes the body back to ISO-8859-1 bytes and decodes them as UTF-8. This recovers
            // multi-byte text that had been read as Latin-1.
            String jsonStr = new String(totalCount.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(jsonStr);
            Date timeStamp = new Date(System.currentTimeMillis());

            Date datum = route.parse(json.getString("generated_timestamp"));
            long diff = 0;
            if (datum != null) {
                diff = timeStamp.getTime() - datum.getTime();
            }

            // A feed generated more than 120 minutes ago adds no rows but still counts as
            // finished. For example, generated at 08:00 and read at 10:01 gives 121 and is
            // skipped.
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            if ((int) diffMinutes > 120) {
                service.completedCount++;
                if (service.completedCount >= etas.size()) {
                    if (serviceType.isEmpty()) {
                        stop.onResult(null);
                    } else {
                        stop.onResult(serviceType);
                    }
                }
                return;
            }

            if (json.has("data") && !json.getString("data").equals("null")) {
                JSONArray jsArr = json.getJSONArray("data");
                for (int i = 0; i < jsArr.length(); i++) {
                    BusETAData data = new BusETAData();
                    data.company = 9;
                    // For route "*" the company comes from the cached route list. The code is
                    // written into route_name.co, which changes the caller's BusRoute, and the
                    // company-info lookup further down reads it.
                    if (route_name.route.equals("*")) {
                        if (AppUtils.stopRoutesJson != null && AppUtils.routeList != null) {
                            List<BusRoute> list = (List<BusRoute>) AppUtils.routeList.stream().filter(new FilterPredicate(13)).findFirst().orElse(null);

                            if (list != null) {
                                String route_code = jsArr.getJSONObject(i).getString("routecode");
                                BusRoute bus = (BusRoute) list.stream().filter(new StopFilter(route_code, 6)).findFirst().orElse(null);

                                if (bus != null) {
                                    route_name.co = bus.co;

                                    // A SUNF route code of exactly 5 characters ending in "H" gets
                                    // the remark_dest_0_cl text.
                                    if (route_name.co.equals("SUNF") && (route_code.length() == 5 && route_code.endsWith("H"))) {
                                        data.remark = service.context.getResources().getString(R.string.remark_dest_0_cl);
                                    }
                                }
                            }
                        }
                    } else {
                        data.route = route_name.route;
                    }

                    if (jsArr.getJSONObject(i).has("lat") && !jsArr.getJSONObject(i).getString("lat").equals("null") && jsArr.getJSONObject(i).has("lng") && !jsArr.getJSONObject(i).getString("lng").equals("null")) {
                        HRStaLocation location = new HRStaLocation();
                        location.latitude = jsArr.getJSONObject(i).getDouble("lat");
                        location.longitude = jsArr.getJSONObject(i).getDouble("lng");
                        data.latlng = location;
                    }

                    String etaTimeKey = "";
                    // "eta" is preferred. "depart_time" is used otherwise and marks the row as
                    // scheduled. A row with neither is skipped.
                    if (jsArr.getJSONObject(i).has("eta") && !jsArr.getJSONObject(i).getString("eta").isEmpty() && !jsArr.getJSONObject(i).getString("eta").equals("null")) {
                        etaTimeKey = "eta";
                    } else if (jsArr.getJSONObject(i).has("depart_time") && !jsArr.getJSONObject(i).getString("depart_time").isEmpty() && !jsArr.getJSONObject(i).getString("depart_time").equals("null")) {
                        etaTimeKey = "depart_time";
                        data.isOrigFreq = true;
                    } else {
                        continue;
                    }

                    if (jsArr.getJSONObject(i).has("route_tc") && !jsArr.getJSONObject(i).getString("route_tc").isEmpty()) {
                        // The name splits on " - ". Names containing the literal shown take their
                        // second part, strip the parentheses and split again on "-". An ETA row
                        // checks the last part against the stop name and a depart_time row checks
                        // the first part. For example, "A - B" checks "B" for an ETA and "A" for a
                        // departure. A null stop name keeps every row.
                        String[] stops = jsArr.getJSONObject(i).getString("route_tc").split(" - ");
                        if (jsArr.getJSONObject(i).getString("route_tc").contains("橫水渡")) {
                            stops = stops[1].replace("(", "").replace(")", "").split("-");
                        }

                        data.dest = jsArr.getJSONObject(i).getString("route_tc");
                        String stop_text = stops[stops.length - 1];
                        if (data.isOrigFreq) {
                            stop_text = stops[0];
                        }

                        if (s.name_tc == null || s.name_tc.contains(stop_text)) {
                            // by pass
                        } else {
                            continue;
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The time of day is placed on today's date at UTC+8 and converted to a
                        // Date. A time earlier than the feed timestamp is moved to the next day.
                        // For example, feed at 23:50 and time 00:10 becomes tomorrow 00:10, about
                        // 20 minutes away.
                        Date dt = Date.from(LocalDateTime.ofInstant(LocalDate.now().atTime(LocalTime.parse(jsArr.getJSONObject(i).getString(etaTimeKey))).toInstant(ZoneOffset.ofHours(8)), ZoneId.systemDefault()).atZone(ZoneId.systemDefault()).toInstant());
                        if (dt.getTime() < datum.getTime()) {
                            Calendar c = Calendar.getInstance();
                            c.setTime(dt);
                            c.add(Calendar.DATE, 1);
                            dt = c.getTime();
                        }

                        data.realEstimatedDateTime = dt;
                        data.minutes = (int) TimeUnit.MILLISECONDS.toMinutes(dt.getTime() - timeStamp.getTime());
                    } else {
                        // Before API 26 java.time is unavailable, so the row carries the
                        // text_requires_api remark instead of a time.
                        data.setRemark((String) service.context.getResources().getText(R.string.text_requires_api));
                    }

                    // Rows more than 1000 minutes away, about 16.7 hours, are dropped.
                    if (data.minutes > 1000) {
                        continue;
                    }

                    if (!route_name.co.isEmpty() && AppUtils.stopRoutesJson != null) {
                        // Company info comes from stopRoutesJson["9"]["company_info"][co]. A
                        // missing key throws, and the catch then counts the whole response as
                        // finished with the rows gathered so far. When "is_valid" is true, route
                        // and viaSta are replaced by the company name and colour, and carNo by the
                        // vessel name.
                        JSONObject cmp = AppUtils.stopRoutesJson.getJSONObject(String.valueOf(9)).getJSONObject("company_info").getJSONObject(route_name.co);
                        if (cmp.getBoolean("is_valid")) {
                            if (jsArr.getJSONObject(i).has("vesselcode") && cmp.has("vessel") && cmp.getJSONObject("vessel").has(jsArr.getJSONObject(i).getString("vesselcode"))) {
                                data.carNo = cmp.getJSONObject("vessel").getJSONObject(jsArr.getJSONObject(i).getString("vesselcode")).getString("name_tc");
                            }
                            data.route = cmp.getString("name_tc");
                            data.viaSta = cmp.getString("colour");
                        }
                    }
                    serviceType.add(data);
                }
            }
            // Only the response that brings the count up to etas.size() sorts and delivers.
            // Earlier responses just add their rows to serviceType.
            service.completedCount++;
            if (service.completedCount >= etas.size()) {
                serviceType.sort(new ETAComparator());
                stop.onResult(serviceType);
            }
        } catch (Exception e) {
            service.crashlytics.recordException(e);
            // A failed response is still counted, so the last one to arrive still triggers the
            // callback.
            service.completedCount++;
            if (service.completedCount >= etas.size()) {
                if (serviceType.isEmpty()) {
                    stop.onResult(null);
                } else {
                    stop.onResult(serviceType);
                }
            }
        }
    }

    /**
     * Static parser for one HKKF response. Going by the code: request holds the body, totalCount
     * is the text tested for "/inbound" and "/outbound", and route is the date format for both
     * "generated_timestamp" and "ETA". Staleness, completion counting and company-info lookup work
     * as in parseFerryEtas. Here dir starts as "HKKF" and is replaced by the matched route's
     * company.
     */
    public static void parseHkkfEtas(EtaService service, SimpleDateFormat route, ArrayList etas, ArrayList serviceType, EtaResultCallback stop, BusRoute route_name, BusStop s, String totalCount, String request) {
        try {
            String jsonStr = new String(request.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            JSONObject json = new JSONObject(jsonStr);
            Date timeStamp = new Date(System.currentTimeMillis());

            Date datum = route.parse(json.getString("generated_timestamp"));
            long diff = 0;
            if (datum != null) {
                diff = timeStamp.getTime() - datum.getTime();
            }

            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            if ((int) diffMinutes > 120) {
                service.completedCount++;
                if (service.completedCount >= etas.size()) {
                    if (serviceType.isEmpty()) {
                        stop.onResult(null);
                    } else {
                        stop.onResult(serviceType);
                    }
                }
                return;
            }

            String dir = "HKKF";
            if (json.has("data") && !json.getString("data").equals("null")) {
                JSONArray jsArr = json.getJSONArray("data");
                for (int i = 0; i < jsArr.length(); i++) {
                    BusETAData data = new BusETAData();
                    data.company = 9;
                    if (route_name.route.equals("*")) {
                        if (AppUtils.stopRoutesJson != null && AppUtils.routeList != null) {
                            // For route "*" a row is kept only if a cached route matches its
                            // "route_id" and the stop. That route's bound must also fit the link:
                            // "I" needs "/inbound" and "O" needs "/outbound". If the cached lists
                            // are missing, rows go on without a destination.
                            List<BusRoute> list = (List<BusRoute>) AppUtils.routeList.stream().filter(new FilterPredicate(12)).findFirst().orElse(null);
                            if (list != null) {
                                String route_code = jsArr.getJSONObject(i).getString("route_id");
                                BusRoute bus = (BusRoute) list.stream().filter(new MatchPredicate(route_code, s)).findFirst().orElse(null);
                                if (bus == null) {
                                    continue;
                                } else {
                                    if ((bus.bound.equals("I") && totalCount.contains("/inbound")) || (bus.bound.equals("O") && totalCount.contains("/outbound"))) {
                                        dir = bus.co;
                                        data.dest = bus.orig_tc + " - " + bus.dest_tc;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                        }
                    } else {
                        // For a specific route, a stop whose viaRoute is "2" drops every row of
                        // this response.
                        if (s.viaRoute != null && s.viaRoute.equals("2")) {
                            continue;
                        }
                        data.route = route_name.route;
                        data.dest = route_name.orig_tc + " - " + route_name.dest_tc;
                    }

                    if (jsArr.getJSONObject(i).has("lat") && !jsArr.getJSONObject(i).getString("lat").equals("null") && jsArr.getJSONObject(i).has("lng") && !jsArr.getJSONObject(i).getString("lng").equals("null")) {
                        HRStaLocation location = new HRStaLocation();
                        location.latitude = jsArr.getJSONObject(i).getDouble("lat");
                        location.longitude = jsArr.getJSONObject(i).getDouble("lng");
                        data.latlng = location;
                    }

                    String etaTimeKey = "";
                    if (jsArr.getJSONObject(i).has("ETA") && !jsArr.getJSONObject(i).getString("ETA").isEmpty() && !jsArr.getJSONObject(i).getString("ETA").equals("null")) {
                        etaTimeKey = "ETA";
                    } else if (jsArr.getJSONObject(i).has("session_time") && !jsArr.getJSONObject(i).getString("session_time").isEmpty() && !jsArr.getJSONObject(i).getString("session_time").equals("null")) {
                        etaTimeKey = "session_time";
                        data.isOrigFreq = true;
                    } else {
                        continue;
                    }

                    // isOrigFreq is set only by the session_time branch, so this test picks the
                    // absolute "ETA" path. An ETA that fails to parse returns a null date and
                    // leaves minutes unset.
                    if (!data.isOrigFreq && jsArr.getJSONObject(i).has(etaTimeKey)) {
                        Date etaDateTime = route.parse(jsArr.getJSONObject(i).getString(etaTimeKey));
                        data.realEstimatedDateTime = etaDateTime;
                        if (etaDateTime != null) {
                            data.minutes = (int) TimeUnit.MILLISECONDS.toMinutes(etaDateTime.getTime() - timeStamp.getTime());
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // session_time is a time of day and is handled like ferry departures:
                            // placed on today at UTC+8, and moved to the next day if earlier than
                            // the feed timestamp.
                            Date dt = Date.from(LocalDateTime.ofInstant(LocalDate.now().atTime(LocalTime.parse(jsArr.getJSONObject(i).getString(etaTimeKey))).toInstant(ZoneOffset.ofHours(8)), ZoneId.systemDefault()).atZone(ZoneId.systemDefault()).toInstant());
                            if (dt.getTime() < datum.getTime()) {
                                Calendar c = Calendar.getInstance();
                                c.setTime(dt);
                                c.add(Calendar.DATE, 1);
                                dt = c.getTime();
                            }
                            data.realEstimatedDateTime = dt;
                            data.minutes = (int) TimeUnit.MILLISECONDS.toMinutes(dt.getTime() - timeStamp.getTime());
                        } else {
                            data.setRemark((String) service.context.getResources().getText(R.string.text_requires_api));
                        }
                    }

                    if (data.minutes > 1000) {
                        continue;
                    }

                    if (!dir.isEmpty() && AppUtils.stopRoutesJson != null) {
                        JSONObject cmp = AppUtils.stopRoutesJson.getJSONObject(String.valueOf(9)).getJSONObject("company_info").getJSONObject(dir);
                        if (cmp.getBoolean("is_valid")) {
                            if (jsArr.getJSONObject(i).has("vesselcode") && cmp.has("vessel") && cmp.getJSONObject("vessel").has(jsArr.getJSONObject(i).getString("vesselcode"))) {
                                data.carNo = cmp.getJSONObject("vessel").getJSONObject(jsArr.getJSONObject(i).getString("vesselcode")).getString("name_tc");
                            }
                            data.route = cmp.getString("name_tc");
                            data.viaSta = cmp.getString("colour");
                        }
                    }
                    serviceType.add(data);
                }
            }
            service.completedCount++;

            // Unlike parseFerryEtas, the normal path delivers the list even when it is empty,
            // never null.
            if (service.completedCount >= etas.size()) {
                serviceType.sort(new ETAComparator());
            } else {
                return;
            }
            stop.onResult(serviceType);
        } catch (Exception e) {
            service.crashlytics.recordException(e);
            service.completedCount++;
            if (service.completedCount >= etas.size()) {
                if (serviceType.isEmpty()) {
                    stop.onResult(null);
                } else {
                    stop.onResult(serviceType);
                }
            }
        }
    }

    /**
     * Splits request on ";" into links and falls back to busRoute.etaLink when there are none. It
     * queues one GET per link, and every request shares one result list and the completion count.
     * For a specific route it also asks the Firebase listener for route info with the same list.
     */
    public final void fetchLinkEtas(BusRoute busRoute, BusStop stop, String request, EtaResultCallback callback) {
        ArrayList links = new ArrayList();
        if (request != null && !request.isEmpty()) {
            List data = Arrays.asList(request.split(";"));
            links = new ArrayList(data);
        }

        completedCount = 0;
        ArrayList serviceType = new ArrayList();

        if (!busRoute.route.equals("*")) {
            AppUtils.languageListener.loadRouteInfo(this, busRoute, stop.stop, new FilteredResultCallback(serviceType, 0));
        }

        if (links.isEmpty()) {
            links.add(busRoute.etaLink);
        }

        for (String url : (ArrayList<String>) links) {

            // Each request gets its own SimpleDateFormat, since that class keeps parse state and
            // is not thread-safe.
            SimpleDateFormat route = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            EtaRequestCallback postRequest = new EtaRequestCallback(this, route, links, serviceType, callback, busRoute, stop);
            EtaCallback routePairs = new EtaCallback(this, links, serviceType, callback::onResult, 1);
            StringRequest request_data = new StringRequest(url, postRequest, routePairs);
            requestQueue.add(request_data);
        }
    }

    /**
     * Dispatches each distinct, non-null link by matching its URL against company base URLs from
     * stopRoutesJson. SUNF or CKS links go to fetchLinkEtas and HKKF links to fetchHkkfEtas, each
     * with a ListMergeCallback around the shared list. Links matching none of these are not
     * requested. An empty or null request reports null at once, and the method then still goes on
     * with busRoute.etaLink.
     */
    public final void fetchEtas(BusRoute busRoute, BusStop stop, String request, EtaResultCallback callback) {
        ArrayList links = new ArrayList();
        if (request != null && !request.isEmpty()) {
            links = new ArrayList(Arrays.asList(request.split(";")));
        } else {
            callback.onResult(null);
        }

        completedCount = 0;
        ArrayList serviceType = new ArrayList();

        AppUtils.languageListener.loadRouteInfo(
                this,
                busRoute,
                stop.stop,
                new ListMergeCallback(serviceType, callback, 0)
        );

        if (links.isEmpty()) {
            links.add(busRoute.etaLink);
        }

        // distinct() drops repeated links so one URL is not requested twice in a single call.
        for (String url : (List<String>) links.stream().distinct().collect(Collectors.toList())) {
            if (url == null) {
                continue;
            }
            JSONObject companyInfo;
            if (AppUtils.stopRoutesJson != null) {
                try {
                    companyInfo = AppUtils.stopRoutesJson.getJSONObject(String.valueOf(9)).getJSONObject("company_info");
                    if (url.contains(companyInfo.getJSONObject("SUNF").getString("base_url"))
                            ||
                            url.contains(companyInfo.getJSONObject("CKS").getString("base_url"))
                    ) {
                        // The nested call gets a single URL, so its own link list has one element.
                        // It resets completedCount again for that link.
                        fetchLinkEtas(busRoute, stop, url, new ListMergeCallback(serviceType, callback, 1));
                    } else if (url.contains(companyInfo.getJSONObject("HKKF").getString("base_url"))) {
                        fetchHkkfEtas(busRoute, stop, url, new ListMergeCallback(serviceType, callback, 2));
                    }
                } catch (Exception e) {
                    crashlytics.recordException(e);
                }
            }
        }
    }

    /**
     * Works like fetchLinkEtas, but the success listener also receives its own url. It is built
     * for the HKKF feed, where the parser tells inbound from outbound by the link text.
     */
    public final void fetchHkkfEtas(BusRoute busRoute, BusStop stop, String request, EtaResultCallback callback) {
        ArrayList links = new ArrayList();
        if (request != null && !request.isEmpty()) {
            List data = Arrays.asList(request.split(";"));
            links = new ArrayList(data);
        }

        completedCount = 0;
        ArrayList serviceType = new ArrayList();

        if (!busRoute.route.equals("*")) {
            AppUtils.languageListener.loadRouteInfo(this, busRoute, stop.stop, new FilteredResultCallback(serviceType, 1));
        }

        if (links.isEmpty()) {
            links.add(busRoute.etaLink);
        }

        for (String url : (ArrayList<String>) links) {
            SimpleDateFormat route = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
            RouteLoadCallback routePairs = new RouteLoadCallback(this, route, links, serviceType, callback, busRoute, stop, url);
            EtaCallback healthViolations = new EtaCallback(this, links, serviceType, callback::onResult, 2);
            StringRequest request_data = new StringRequest(url, routePairs, healthViolations);
            requestQueue.add(request_data);
        }
    }

    /**
     * One GET of a route's stop list, with the path built from the route's bound and service type.
     * Both success and error go to CallbackRouter objects that carry the caller's callback, the ad
     * loader and the route.
     */
    public final void fetchRouteStops(BusRoute busRoute, CallbackRouter callback, NativeAdLoader binding) {

        String request = "https://data.etagmb.gov.hk/route-stop/" + busRoute.getBound() + "/" + busRoute.getService_type();
        ArrayList pairs = new ArrayList();
        StringRequest request_data = new StringRequest(request, new CallbackRouter(this, binding, pairs, callback, 7), new CallbackRouter(this, busRoute, callback, binding, 8));
        requestQueue.add(request_data);
    }

    /**
     * A null request sends nothing and never calls the callback. Otherwise one GET is queued, with
     * the request string also handed to the error listener.
     */
    public final void fetchEtaList(ArrayList requests, String request, ListCallback callback) {
        if (request == null) {
            return;
        }
        ArrayList serviceType = new ArrayList();
        StringRequest request_data = new StringRequest(request, new EtaCallback(this, requests, serviceType, callback, 0), new ResultCallback(this, requests, request, callback, serviceType, 4));
        requestQueue.add(request_data);
    }

    /**
     * One JSON POST for a stop's arrivals, with routeId taken from the route's bound and stopId
     * from the stop. A null request sends nothing. A failure while building the body is recorded,
     * and the request still goes out with the fields set so far.
     */
    public final void postEtaRequest(BusRoute busRoute, BusStop stop, String request, EtaResultCallback callback) {
        if (request == null) {
            return;
        }
        completedCount = 0;

        String language = prefs.getString("language", "zh-Hants");
        // The stored "zh" maps to "cn" and any other value to "zh", so the default "zh-Hants"
        // sends "zh".
        if (language.equals("zh")) {
            language = "cn";
        } else {
            language = "zh";
        }

        ArrayList serviceType = new ArrayList();
        JSONObject postData = new JSONObject();
        try {
            postData.put("language", language);

            postData.put("routeId", busRoute.getBound());

            postData.put("stopId", stop.getStop());
        } catch (Exception e) {
            crashlytics.recordException(e);
        }

        com.google.firebase.crashlytics.internal.concurrency.a_2 route_pairs = new com.google.firebase.crashlytics.internal.concurrency.a_2(this, serviceType, callback, 8);
        // finalRoute_pairs keeps the first listener object, because route_pairs is reassigned on
        // the next statement. The error listener receives this first object.
        com.google.firebase.crashlytics.internal.concurrency.a_2 finalRoute_pairs = route_pairs;
        route_pairs = new com.google.firebase.crashlytics.internal.concurrency.a_2(this, busRoute, route_pairs, 9);
        JsonObjectRequest postRequest = new JsonObjectRequest(request, postData, route_pairs, new ResultCallback(this, request, postData, busRoute, finalRoute_pairs, 6));
        requestQueue.add(postRequest);
    }

    /**
     * KMB, Citybus and NLB: one GET per ";"-separated link. Rows are kept for the routes in
     * selectedNo ("/"-separated; "*" or empty keeps all), and the callback gets them once every
     * link has answered. A null link string sends nothing.
     */
    public final void fetchBusEtas(String selectedNo, String etaLinks, BusRoute route, BusStop stop, EtaResultCallback callback) {
        if (etaLinks == null) {
            return;
        }
        // Each link in etaLinks becomes one request. All requests add to the same all and selected
        // lists and the same pending counter, so finishBatch sees one batch.
        String[] links = etaLinks.split(";");
        completedCount = 0;
        List all = new ArrayList();
        List selected = new ArrayList();
        AtomicInteger pending = new AtomicInteger();
        for (String link : links) {
            // A SimpleDateFormat per link, so requests never share parse state.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            requestQueue.add(new StringRequest(link,
                    new StopRouteCallback(this, selectedNo, all, selected, stop, route, dateFormat, pending, 1, links, callback),
                    new RouteErrorHandler(this, route, stop, callback, pending, 1, links, all, selected)));
        }
    }

    /**
     * MTR: one GET per ";"-separated link. A direction ("UP"/"DOWN") keeps up to 3 rows per
     * station; null keeps both directions. A failed request reports null at once.
     */
    public final void fetchMtrEtas(String direction, String etaLinks, EtaResultCallback callback) {
        // All links share one row list and one date format for the "yyyy-MM-dd HH:mm:ss"
        // timestamps. The direction is passed through to each success listener.
        String[] links = etaLinks.split(";");
        ArrayList etas = new ArrayList();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        completedCount = 0;
        for (String link : links) {
            requestQueue.add(new StringRequest(link, new EtaRequestCallback(this, dateFormat, link, etas, links, callback, direction), new EtaErrorCallback(this, callback, 0)));
        }
    }

    /**
     * Light rail: one GET; rows of the route and destination (all rows for route "*").
     */
    public final void fetchLrEtas(BusRoute route, String url, EtaResultCallback callback) {
        // Sends a single request and does not reset completedCount. The success listener receives
        // the callback as a ListCallback method reference.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        requestQueue.add(new StringRequest(url, new CallbackRouter(this, dateFormat, route, (ListCallback) callback::onResult, 9), new EtaErrorCallback(this, callback, 1)));
    }

    /**
     * MTR feeder bus: one POST per stop id, for route "*" also per id in the stop's viaRoute. A
     * response for the same route name less than 30 seconds old is reused. The callback gets the
     * rows once every id has answered.
     */
    public final void fetchKBusEtas(String etaLink, BusRoute route, BusStop stop, EtaResultCallback callback) {
        if (etaLink == null) {
            return;
        }
        List<String> requestIds = new ArrayList<>();
        // The stop's own id is always requested first. viaRoute ids are added only for route "*",
        // split on ",".
        requestIds.add(stop.getStop());
        if (route.getRoute().equals("*") && stop.getViaRoute() != null && !stop.getViaRoute().isEmpty()) {
            requestIds.addAll(Arrays.asList(stop.getViaRoute().split(",")));
        }
        completedCount = 0;
        // A stop at seq 1 or below is treated as the first stop. parseCtbEtas then reads departure
        // rather than arrival seconds.
        boolean firstStop = stop.getStop_seq() <= 1;
        // One collector is shared by every id, so cached and network results reach the same place.
        // It is given a copy of the id list.
        EtaCallback collector = new EtaCallback(this, new ArrayList(), new ArrayList(requestIds), callback::onResult, 3);
        for (String requestId : requestIds) {
            // For "*" the route name is the part of the id before the first "-": "K12-U010"
            // gives "K12".
            String routeName = route.getRoute().equals("*") ? requestId.split("-")[0] : route.getRoute();
            if (cachedJson != null && routeName.equals(lastResponse) && TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - lastUpdate.getTime()) < 30) {
                parseCtbEtas(cachedJson, requestId, route, firstStop, collector);
                continue;
            }
            JSONObject postBody = new JSONObject();
            try {
                postBody.put("language", "zh");
                postBody.put("routeName", routeName);
            } catch (JSONException e) {
                crashlytics.recordException(e);
            }
            requestQueue.add(new JsonObjectRequest(etaLink, postBody,
                    new BusLoadCallback(this, routeName, requestId, requestIds.size(), route, firstStop, collector),
                    error -> {
                        crashlytics.recordException(error);
                        completedCount++;
                        collector.onResult(null);
                    }));
        }
    }

    /**
     * Gives the loader a stop location. It uses the cached stop when the Firebase listener allows
     * fetching and the stop has coordinates. Otherwise it requests the stop by id from the
     * network.
     */
    public final void fetchStopLocation(String s, StopArrivalCollector loader) {

        HRStaLocation location = null;
        if (AppUtils.languageListener != null && AppUtils.stopList != null && !AppUtils.stopList.isEmpty()) {
            BusStop stop = (BusStop) AppUtils.stopList.stream().filter(new StopFilter(s, 2)).findFirst().orElse(null);
            if (stop != null) {
                if (stop.getLatlng() != null) {
                    location = stop.getLatlng();
                }
            }
        }

        // The network is used when there is no listener, when its canFetch flag is false, or when
        // no cached location was found. With canFetch false, even a known location is not used.
        if (AppUtils.languageListener == null || !AppUtils.languageListener.canFetch || location == null) {
            String request = "https://data.etagmb.gov.hk/stop/" + s;
            StringRequest request_data = new StringRequest(request,
                    new MultiCallback(17, this, loader),
                    new com.google.firebase.crashlytics.internal.concurrency.a_2(this, s, loader, 6));
            requestQueue.add(request_data);
        } else {
            loader.onLocation(location);
        }
    }

    /**
     * Reports through text whether date falls on a holiday. It uses the text in memory first and
     * then the copy in preferences, and downloads the list only when the stored year is out of
     * date.
     */
    public final void checkHoliday(Date date, LoadingListener text) {
        if (holidayJson != null && !holidayJson.isEmpty()) {
            isHolidayOn(holidayJson, date, text);
        } else {
            SharedPreferences prefs = context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
            // The stored year is read as a long. It defaults to last year, so a device with
            // nothing stored always downloads.
            int year = (int) prefs.getLong("holidayListTimestamp", Calendar.getInstance().get(Calendar.YEAR) - 1);
            // Calendar.MONTH counts from 0, so "> 8" means October onward. If year Y is stored,
            // the list is fetched again from October of Y, or at any time in a later year.
            if ((year == Calendar.getInstance().get(Calendar.YEAR) && Calendar.getInstance().get(Calendar.MONTH) > 8) || Calendar.getInstance().get(Calendar.YEAR) > year) {
                String request = "https://www.1823.gov.hk/common/ical/tc.json";
                StringRequest request_data = new StringRequest(request, new CallbackRouter(this, prefs, date, text, 6), new MultiCallback(18, this, text));
                requestQueue.add(request_data);
            } else {
                holidayJson = prefs.getString("holidayList", "");
                // An empty stored list never calls the listener, so the caller gets no answer in
                // that case.
                if (!holidayJson.isEmpty()) {
                    isHolidayOn(holidayJson, date, text);
                }
            }
        }
    }

    /**
     * Scans vcalendar[0].vevent and reports true for the first event whose start is at or before
     * date and whose end is after it. The end is exclusive: a one-day event with dtend the next
     * day covers that whole day but not the following midnight. Any parse or key failure reports
     * false.
     */
    public final void isHolidayOn(String request, Date date, LoadingListener text) {
        try {
            // "yyyyMMdd" dates parse to midnight in the device zone, so a date at 15:00 on the
            // start day still falls inside.
            SimpleDateFormat dateDormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            JSONObject jsonObject = new JSONObject(request);
            JSONArray vevent = jsonObject.getJSONArray("vcalendar").getJSONObject(0).getJSONArray("vevent");
            for (int i = 0; i < vevent.length(); i++) {
                JSONObject obj = vevent.getJSONObject(i);
                Date dtStart = dateDormat.parse(obj.getJSONArray("dtstart").getString(0));
                Date dtEnd = dateDormat.parse(obj.getJSONArray("dtend").getString(0));

                if (dtStart.getTime() <= date.getTime()
                        &&
                        dtEnd.getTime() > date.getTime()
                ) {
                    text.onLoadingChanged(true);
                    return;
                }
            }
            text.onLoadingChanged(false);
        } catch (Exception e) {
            crashlytics.recordException(e);
            text.onLoadingChanged(false);
        }
    }

    /**
     * One GET of the stop list for an NLB route, where the route's bound is used as the routeId
     * parameter.
     */
    public final void fetchNlbStops(BusRoute busRoute, StopsResultHandler callback) {
        String request = "https://rt.data.gov.hk/v2/transport/nlb/stop.php?action=list&routeId=" + busRoute.bound;
        StringRequest request_data = new StringRequest(request,
                new com.google.firebase.crashlytics.internal.concurrency.a_2(this, busRoute, callback, 11),
                new MultiCallback(15, this, callback));
        requestQueue.add(request_data);
    }

    /**
     * Gives the callback a stop for a Citybus stop id. When the listener allows fetching and the
     * cached stop has coordinates, it builds a new BusStop from the cached one with the given
     * stopSeq and ctbBound. Otherwise it requests the stop from the network with those same values
     * passed along.
     */
    public final void fetchCtbStop(String s, int stopSeq, String ctbBound, com.google.firebase.crashlytics.internal.concurrency.a_2 callback) {
        BusStop copyStop = null;
        if (AppUtils.languageListener != null && AppUtils.stopList != null && !AppUtils.stopList.isEmpty()) {
            BusStop stop = (BusStop) AppUtils.stopList.stream().filter(new StopFilter(s, 3)).findFirst().orElse(null);
            if (stop != null && stop.getLatlng() != null) {
                copyStop = new BusStop();
                copyStop.setCompany(stop.getCompany());
                copyStop.setStop_seq(stopSeq);
                copyStop.setStop(stop.getStop());
                copyStop.ctbBound = ctbBound;

                String stopName = stop.getName_tc();

                if (prefs.getString("language", "zh-Hants").equals("zh")) {
                    // The stored "zh" language converts the traditional name to simplified before
                    // it is shown.
                    stopName = ChineseConverter.convert(stopName, ConversionType.T2S, context);
                }
                copyStop.setName_tc(stopName);

                copyStop.setName_en(stop.getName_en());

                // The coordinates are copied into a new HRStaLocation, so the returned stop does
                // not share that object with the cached stop.
                HRStaLocation location = new HRStaLocation();
                location.setLatitude(stop.getLatlng().getLatitude());
                location.setLongitude(stop.getLatlng().getLongitude());
                copyStop.setLatlng(location);
            }
        }
        if (AppUtils.languageListener == null || !AppUtils.languageListener.canFetch || copyStop == null) {
            String request = "https://rt.data.gov.hk/v2/transport/citybus/stop/" + s;
            StringRequest request_data = new StringRequest(request,
                    new NwstStopCallback(this, s, callback, stopSeq, ctbBound),
                    new com.google.firebase.crashlytics.internal.concurrency.a_2(this, s, callback, 7));
            requestQueue.add(request_data);
        } else {
            callback.onStopSelected(copyStop);
        }
    }

    /**
     * A null bus reports null stops and sends nothing. Otherwise it builds the route-stop path
     * from three parts: company 6 selects "ctb" and any other value "nwfb"; request is the route;
     * bus "O" in any case selects "outbound" and anything else "inbound". For example, 6, "1", "o"
     * gives ctb/1/outbound.
     */
    public final void fetchCtbRouteStops(int busRoute, String request, String bus, app.callback.EtaCallback callback, com.google.firebase.inappmessaging.internal.l_2 stop) {
        if (bus == null) {
            callback.onStopsLoaded(null);
            return;
        }
        request = "https://rt.data.gov.hk/v2/transport/citybus/route-stop/" + (busRoute == 6 ? "ctb" : "nwfb") + "/" + request + "/" + (bus.equalsIgnoreCase("O") ? "outbound" : "inbound");
        StringRequest request_data = new StringRequest(request,
                new CallbackRouter(this, stop, callback, bus, 10),
                new MultiCallback(20, this, callback));
        requestQueue.add(request_data);
    }

    /**
     * Turns an "estimatedArrivals" array into company 8 rows. Minutes are "estimatedArrivalTime"
     * minus "generateTime", truncated, so 10:00:00 to 10:05:59 gives 5. With no arrivals, a
     * non-empty "message" becomes one remark row with minutes -1. Missing keys throw to the
     * caller. Otherwise the list is sorted, completedCount is raised and the callback gets it.
     */
    public final void parseEstimatedArrivals(JSONObject json, BusRoute route, com.google.firebase.crashlytics.internal.concurrency.a_2 callback) throws ParseException, JSONException {
        ArrayList serviceType = new ArrayList();
        SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.getDefault());
        JSONArray jsArr = new JSONArray();
        if (json.has("estimatedArrivals")) {
            jsArr = json.getJSONArray("estimatedArrivals");
        }

        for (int i = 0; i < jsArr.length(); i++) {
            JSONObject stopsObj = jsArr.getJSONObject(i);
            BusETAData etaData = new BusETAData();
            etaData.setCompany(8);
            etaData.setRoute(route.getRoute());
            Date timestamp = data.parse(stopsObj.getString("generateTime"));
            Date eta = data.parse(stopsObj.getString("estimatedArrivalTime"));
            long diff = 0;
            if (timestamp != null) {
                diff = eta.getTime() - timestamp.getTime();
            }
            etaData.setMinutes((int) TimeUnit.MILLISECONDS.toMinutes(diff));
            etaData.setRealEstimatedDateTime(eta);
            etaData.setDest(route.getDest_tc());
            if (!stopsObj.getString("routeVariantName").isEmpty()) {
                etaData.setHasRemark(true);
                etaData.setRemark(stopsObj.getString("routeVariantName"));
            }
            // departed 0 marks the bus as not yet departed, shown as a scheduled trip.
            etaData.setOrigFreq(stopsObj.getInt("departed") == 0);

            if (stopsObj.has("wheelChair") && !stopsObj.getString("wheelChair").isEmpty()) {
                etaData.hasWheelChair = stopsObj.getInt("wheelChair") == 1;
            }

            serviceType.add(etaData);
        }

        if (jsArr.length() == 0) {
            BusETAData etaData = new BusETAData();
            etaData.setCompany(8);
            etaData.setMinutes(-1);
            etaData.setRoute(route.getRoute());
            etaData.setCompany(8);
            etaData.setHasRemark(!json.getString("message").isEmpty());
            if (etaData.isHasRemark()) {
                etaData.setRemark(json.getString("message"));
                serviceType.add(etaData);
            }
        }

        serviceType.sort(new ETAComparator());
        completedCount++;
        callback.onResult(serviceType);
    }

    /**
     * Finds and stores the turning point of a circular route. If route_name is empty and the first
     * and last stops have exactly equal coordinates, the route's destination name is used. With a
     * name and a totalCount of 0, the stop farthest from the first stop gives the turning seq. The
     * value is written under CircularRoute, keyed by company, route, bound and service type ("0"
     * for company 8). These are the same four values, in the same order, that parseEtas passes to
     * loadCircularRoute.
     */
    public final void writeCircularStopSeq(BusRoute bus, ArrayList stops, String route_name, int totalCount) {
        try {
            // Coordinates are compared with ==, so only identical first and last points count as a
            // loop.
            if (route_name.isEmpty() && !stops.isEmpty() && ((BusStop) stops.get(0)).latlng.latitude == ((BusStop) stops.get(stops.size() - 1)).latlng.latitude && ((BusStop) stops.get(0)).latlng.longitude == ((BusStop) stops.get(stops.size() - 1)).latlng.longitude) {
                route_name = bus.dest_tc;
            }
            if (route_name != null && !route_name.isEmpty() && totalCount == 0) {
                double result = 0.0;
                for (int i = 1; i < stops.size(); i++) {
                    try {
                        double distance = AppUtils.distanceMeters(
                                ((BusStop) stops.get(0)).latlng.latitude,
                                ((BusStop) stops.get(0)).latlng.longitude,
                                ((BusStop) stops.get(i)).latlng.latitude,
                                ((BusStop) stops.get(i)).latlng.longitude
                        );

                        distance = Math.abs(distance);
                        // The strict ">" keeps the first stop at the greatest distance when
                        // several tie.
                        if (distance > result) {
                            result = distance;
                            totalCount = ((BusStop) stops.get(i)).stop_seq;
                        }
                    } catch (Exception e) {
                        crashlytics.setCustomKey("writeCircularStopSeq_catch", bus.route + " " + route_name);
                        crashlytics.recordException(e);
                        // If a distance cannot be computed, the midpoint is used instead.
                        // Math.round on a float rounds half up, so 9 stops give 5.
                        totalCount = Math.round(stops.size() / 2f);
                        break;
                    }
                }
            }
            // A non-zero totalCount passed in is written unchanged, without the distance search.
            if (!AppUtils.isCannotUseFirebase(context.getApplicationContext()) && AppUtils.languageListener != null && !route_name.isEmpty()) {
                FirebaseDataService application = AppUtils.languageListener;
                int route = bus.company;
                String path = bus.route;
                String endpoint = bus.bound;
                String route_id = route == 8 ? "0" : bus.service_type;
                application.database.child("CircularRoute").child(String.valueOf(route)).child(path).child(String.valueOf(endpoint)).child(route_id).setValue(totalCount);
            }
        } catch (Exception e) {
            crashlytics.setCustomKey("writeCircularStopSeq_catch_2_busRoute.company", bus.company);
            crashlytics.setCustomKey("writeCircularStopSeq_catch_2_busRoute.route", bus.route);
            if (route_name != null) {
                crashlytics.setCustomKey("writeCircularStopSeq_catch_2_circularStopName", route_name);
            }
            crashlytics.recordException(e);
        }
    }

    /**
     * Once a body starts with "{{", every "{{" in it becomes "{", not just the first. For example,
     * "{{\"data\":[]}" becomes "{\"data\":[]}". null becomes "", and other text is returned
     * unchanged.
     */
    public static String fixDoubleBraces(String r) {
        if (r != null) {
            if (r.startsWith("{{")) {
                r = r.replace("{{", "{");
            }
        } else {
            r = "";
        }
        return r;
    }

    /**
     * Turns a route-status JSON into company 4 rows for the bus stop whose "busStopId" equals
     * current_stop. It filters buses by route, computes minutes from arrival or departure seconds,
     * and chooses a destination, remark and location per bus. If no bus is found, a route status
     * remark can stand in. The list is sorted, completedCount is raised and the callback is called
     * on success and on failure, with the rows gathered so far.
     */
    public final void parseCtbEtas(JSONObject json, String current_stop, BusRoute route, boolean catchesCall, EtaResultCallback callback) {
        ArrayList serviceType = new ArrayList();
        try {
            SimpleDateFormat route_pairs = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            if (json.has("busStop") && json.get("busStop") instanceof JSONArray) {
                JSONArray busStopArray = json.getJSONArray("busStop");
                // "routeStatusTime" is the base time every bus offset is added to, parsed to the
                // minute.
                Date routeStatusTime = route_pairs.parse(json.getString("routeStatusTime"));
                for (int i = 0; i < busStopArray.length(); i++) {
                    JSONObject busStopObject = busStopArray.getJSONObject(i);
                    if (busStopObject.getString("busStopId").equals(current_stop)) {
                        JSONArray busArray = busStopObject.getJSONArray("bus");

                        for (int s = 0; s < busArray.length(); s++) {
                            BusETAData data = new BusETAData();
                            data.setCompany(4);

                            JSONObject busObject = busArray.getJSONObject(s);

                            String _route_code = current_stop;
                            try {
                                // The route code is the part of "lineRef" before the first "_". On
                                // failure it falls back to the selected route.
                                _route_code = busObject.getString("lineRef").split("_")[0];
                            } catch (Exception e) {
                                crashlytics.recordException(e);
                                _route_code = route.route;
                            }

                            // A bus is kept for route "*", when its lineRef equals the route's
                            // service type, or when the route's co equals its route and that route
                            // equals the bus's code.
                            if (route.route.equals("*")
                                    || busObject.getString("lineRef").equals(route.service_type)
                                    || (route.co != null && route.co.equals(route.route) && route.route.equals(_route_code))
                            ) {
                                // use code below
                            } else {
                                continue;
                            }

                            if (!route.route.equals("*")) {
                                data.setRoute(route.route);
                            } else {
                                data.setRoute(_route_code);
                            }

                            Calendar CHARS = Calendar.getInstance();
                            if (routeStatusTime != null) {
                                CHARS.setTime(routeStatusTime);
                            }

                            if (catchesCall) {
                                // Integer division truncates: 150 seconds give 2 minutes, while
                                // the absolute time still adds the full 150 seconds.
                                data.setMinutes(busObject.getInt("departureTimeInSecond") / 60);
                                CHARS.add(Calendar.SECOND, busObject.getInt("departureTimeInSecond"));
                                data.setRealEstimatedDateTime(CHARS.getTime());
                            } else {
                                data.setMinutes(busObject.getInt("arrivalTimeInSecond") / 60);
                                CHARS.add(Calendar.SECOND, busObject.getInt("arrivalTimeInSecond"));
                                data.setRealEstimatedDateTime(CHARS.getTime());
                            }
                            // Minutes of 0 or less, or 1800 or more, fall back to the other field,
                            // taken as whole minutes from routeStatusTime. A value from 1 to 180
                            // is used and anything else gives 0. For example, arrival 0 s and
                            // departure 300 s with catchesCall false gives 5 minutes.
                            if (data.getMinutes() <= 0 || data.getMinutes() >= 1800) {
                                CHARS.setTime(routeStatusTime);
                                int sec = busObject.getInt("arrivalTimeInSecond") / 60;
                                if (!catchesCall) {
                                    sec = busObject.getInt("departureTimeInSecond") / 60;
                                }

                                if (sec > 0 && sec <= 180) {
                                    data.setMinutes(sec);
                                    CHARS.add(Calendar.MINUTE, sec);
                                } else {
                                    data.setMinutes(0);
                                }
                                data.setRealEstimatedDateTime(CHARS.getTime());
                            }

                            if (route.getRoute().equals("*") && AppUtils.routeList != null && !AppUtils.routeList.isEmpty()) {
                                List<BusRoute> list = (List<BusRoute>) AppUtils.routeList.stream().filter(new FilterPredicate(8)).findFirst().orElse(null);

                                if (list != null) {
                                    String finalRoute_code = current_stop;

                                    BusRoute bus = (BusRoute) list.stream().filter(new RouteLineMatcher(this, busObject, finalRoute_code)).findFirst().orElse(null);

                                    if (bus != null) {
                                        BusStop currentStop = (BusStop) bus.busStops.stream().filter(new StopFilter(current_stop, 4)).findFirst().orElse(null);
                                        // The destination depends on where the stop lies on a
                                        // circular route. Before the turning seq, or when no
                                        // turning point is known, it is the route's destination;
                                        // from the turning seq on, it is the route's origin.
                                        if (currentStop == null || bus.circularStopSeq <= 0 || currentStop.stop_seq < bus.circularStopSeq) {
                                            data.setDest(bus.getDest_tc());
                                        } else {
                                            data.dest = bus.orig_tc;
                                        }
                                    } else {
                                        // If no cached route matches the bus, a route found by
                                        // stop through StopFilter(current_stop, 5) supplies its
                                        // origin as the destination.
                                        bus = (BusRoute) list.stream().filter(new StopFilter(current_stop, 5)).findFirst().orElse(null);

                                        if (bus != null) {
                                            data.setDest(bus.getOrig_tc());
                                        }
                                    }


                                }
                            } else {
                                // For a selected route the stop id decides the direction. An id
                                // containing "-U" or "-nU", as in "K12-U010", shows the
                                // destination; any other id shows the origin.
                                boolean isInboundOriginal = busStopObject.getString("busStopId").contains("-U") || busStopObject.getString("busStopId").contains("-nU");
                                data.setDest(isInboundOriginal ? route.getDest_tc() : route.getOrig_tc());
                            }

                            data.setCarNo(busObject.getString("busId"));

                            JSONObject busLocation = busObject.getJSONObject("busLocation");
                            // A coordinate of exactly 0 means no position, so the location is left
                            // unset.
                            if (busLocation.getDouble("latitude") != 0 && busLocation.getDouble("longitude") != 0) {
                                HRStaLocation location = new HRStaLocation();
                                location.setLatitude(busLocation.getDouble("latitude"));
                                location.setLongitude(busLocation.getDouble("longitude"));
                                data.setLatlng(location);
                            }

                            data.setOrigFreq(busObject.getString("isScheduled").equals("1"));
                            data.setHasRemark(!busObject.getString("busRemark").isEmpty() && !busObject.getString("busRemark").isEmpty() && !busObject.getString("busRemark").equals("null"));
                            if (data.isHasRemark()) {
                                data.setRemark(busObject.getString("busRemark"));
                            } else if (!busObject.getString("lineRef").equals(route.service_type)) {
                                data.hasRemark = true;
                                data.remark = "S;" + (data.remark != null && !data.remark.isEmpty() ? data.remark : "");
                            }

                            // RouteEtaMatcher(data, 1) keeps a bus that already appears in the
                            // list from being added twice.
                            if (serviceType.stream().noneMatch(new RouteEtaMatcher(data, 1))) {
                                serviceType.add(data);
                            }
                        }
                    }
                }
            }
            // The route status title is used only when no bus was found. Its row gets minutes
            // -9999 and is converted to simplified text for "zh".
            if (serviceType.isEmpty() && json.has("routeStatusRemarkTitle")) {
                BusETAData data = new BusETAData();
                data.setHasRemark(!json.getString("routeStatusRemarkTitle").isEmpty() && !json.getString("routeStatusRemarkTitle").equals("null"));
                if (data.hasRemark) {
                    if (prefs.getString("language", "zh-Hants").equals("zh")) {
                        data.remark = ChineseConverter.convert(json.getString("routeStatusRemarkTitle"), ConversionType.T2S, context.getApplicationContext());
                    } else {
                        data.setRemark(json.getString("routeStatusRemarkTitle"));
                    }
                    data.minutes = -9999;
                    serviceType.add(data);
                }
            }

            serviceType.sort(new ETAComparator());
            completedCount++;
            callback.onResult(serviceType);
        } catch (Exception e) {
            // On any failure the rows gathered so far are still sorted, counted and delivered, so
            // the caller always gets an answer.
            crashlytics.recordException(e);
            serviceType.sort(new ETAComparator());
            completedCount++;
            callback.onResult(serviceType);
        }
    }
}
