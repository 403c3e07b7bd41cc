/*
 * Collects ETAs for a set of saved favourites from one JSON response and hands the merged list to
 * a ListCallback. onResponse decodes the body and walks each route entry of its "data" array,
 * building BusETAData rows into the shared etas list. onErrorResponse and the parse failure path
 * count the request as done in the service's shared completedCount. The instance also serves as a
 * ListCallback for nested lookups, appending their rows to results and reporting once that counter
 * reaches the size of etas. The results, etas and callback lists are held by reference and changed
 * in place, so every holder sees each change.
 */
package com.ralriria.nextbus.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.ETAComparator;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.ListCallback;
import app.filter.MatchPredicate;
import callback.EtaResultCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import favourite.ui.FavouriteResultCallback;
import app.util2.AppUtils;

public final class EtaCallback implements Response.Listener, Response.ErrorListener, ListCallback, EtaResultCallback {

    public final int variant;
    public final EtaService service;
    public final ArrayList results;
    public final ArrayList etas;
    public final ListCallback callback;

    public EtaCallback(EtaService service, ArrayList results, ArrayList etas, ListCallback callback, int variant) {
        this.variant = variant;
        this.service = service;
        this.results = results;
        this.etas = etas;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object rawResponse) {
        // The body must be a String; any other type fails this cast with ClassCastException before
        // parsing starts.
        parseResponse((String) rawResponse);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        EtaService service = this.service;
        FirebaseCrashlytics crashlytics = service.crashlytics;
        switch(this.variant) {
            case 1: {
                crashlytics.recordException(error);
            } break;
            default: {
                crashlytics.recordException(error);
            } break;
        }
        // Each failed request counts as finished. Once the count reaches the number of favourites
        // in results, the caller gets the collected etas, or null when none arrived. For example,
        // with three favourites and a count of 2, this error raises it to 3 and triggers delivery;
        // every later error reports again, because the test is >=.
        service.completedCount += 1;
        ArrayList results = this.results;
        ArrayList etas = this.etas;
        ListCallback callback = this.callback;
        if(service.completedCount >= results.size()) {
            if(etas.isEmpty()) {
                callback.onResult(null);
            } else {
                callback.onResult(etas);
            }
        }
    }

    @Override
    public void onResult(List etaList) {
        ArrayList results = this.results;
        ArrayList etas = this.etas;
        ListCallback callback = this.callback;
        switch(this.variant) {
            case 3: {
                addResults(results, etas, callback, etaList);
            } break;
            default: {
                addResults(results, etas, callback, etaList);
            } break;
        }
    }

    /**
     * Appends a nested lookup's rows to results, where a null list adds nothing. It does not raise
     * completedCount, and it sorts and delivers results only when that count has already reached
     * the size of etas.
     */
    private final void addResults(ArrayList results, ArrayList etas, ListCallback callback, List etaList) {
        EtaService service = this.service;
        if(etaList != null) {
            results.addAll(etaList);
        }
        if(service.completedCount >= etas.size()) {
            results.sort(new ETAComparator());
            callback.onResult(results);
        }
    }

    void parseResponse(String rawData) {
        ArrayList etas = this.etas;
        ArrayList results = this.results;
        ListCallback callback = this.callback;
        EtaService service = this.service;
        FirebaseCrashlytics crashlytics = service.crashlytics;
        Context ctx = service.context;
        // Any exception in this block abandons the rest of the response and goes to the final
        // catch. That includes a missing key, an unparseable timestamp, or an empty results list
        // once the first entry is reached.
        try {
            // The response body arrives as ISO-8859-1 but holds UTF-8 text
            String decoded = new String(rawData.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            JSONObject root = new JSONObject(decoded);
            JSONArray jsonArr = root.getJSONArray("data");
            for (int idx = 0; idx < jsonArr.length(); idx++) {
                JSONObject routeObj = jsonArr.getJSONObject(idx);
                String routeCode = routeObj.getString("route_id");
                String routeSeq = routeObj.getString("route_seq");
                // The favourites are mapped to their routes again for each entry. The first
                // favourite then serves as the reference for the stop check and for every "*" test
                // below.
                List filtered = (List) results.stream()
                        .map(favourite -> ((BusFavourite) favourite).getRoute())
                        .collect(Collectors.toList());
                Object firstRoute = filtered.get(0);
                // A favourite of one specific route only takes the entry for its own stop
                if (firstRoute != null
                        && ((BusRoute) filtered.get(0)).getRoute() != null
                        && !((BusRoute) filtered.get(0)).getRoute().equals("*")
                        && routeObj.getInt("stop_seq") != ((BusFavourite) results.get(0)).getStop().getStop_seq()) {
                    continue;
                }

                // Each ETA's minutes are measured from the server's generated time, not from the
                // device clock.
                Date generatedTime = dateFormat.parse(root.getString("generated_timestamp"));
                boolean hasEta = routeObj.has("eta");
                SharedPreferences prefs = service.prefs;
                if (hasEta) {
                    JSONArray etaArr = routeObj.getJSONArray("eta");
                    for (int etaIdx = 0; etaIdx < etaArr.length(); etaIdx++) {
                        BusETAData etaData = new BusETAData();
                        etaData.setCompany(11);
                        JSONObject etaObj = etaArr.getJSONObject(etaIdx);
                        Date etaDateTime = dateFormat.parse(etaObj.getString("timestamp"));
                        // For example, a timestamp of 10:07:45.000 against a generated time of
                        // 10:00:00.000 gives 465000 ms, which toMinutes later truncates to 7. A
                        // time 90 seconds before the generated time gives -1.
                        long timeDiff = etaDateTime != null ? (etaDateTime.getTime() - generatedTime.getTime()) : 0L;
                        BusFavourite matchedFavourite = (BusFavourite) results.stream()
                                .filter(new MatchPredicate(filtered, routeCode, 1))
                                .findFirst().orElse(null);
                        // An ETA whose route_id matches no favourite is dropped before any field
                        // beyond the company is filled.
                        if (matchedFavourite == null) {
                            continue;
                        }

                        BusRoute matchedRoute;
                        // A specific favourite supplies only the route number and leaves dest
                        // unset. A "*" favourite resolves both the route and the destination from
                        // the cached AppUtils.routeList.
                        if (!matchedFavourite.getRoute().getRoute().equals("*")) {
                            etaData.route = matchedFavourite.getRoute().getRoute();
                            matchedRoute = null;
                        } else {
                            List routeList = AppUtils.routeList;
                            matchedRoute = null;
                            if (routeList != null && !routeList.isEmpty()) {
                                // The first group accepted by CompanyOrIdFilter is searched for
                                // the route keyed by route_id and route_seq; if none matches, the
                                // first favourite's route is used. If routeList is null or empty,
                                // or no group matches, route and dest stay unset and matchedRoute
                                // stays null.
                                List matchedRoutes = (List) AppUtils.routeList.stream()
                                        .filter(new CompanyOrIdFilter(filtered, 0))
                                        .findFirst().orElse(null);
                                if (matchedRoutes != null && !matchedRoutes.isEmpty()) {
                                    matchedRoute = (BusRoute) matchedRoutes.stream()
                                            .filter(new RouteKeyFilter(0, routeCode, routeSeq))
                                            .findFirst()
                                            .orElse((BusRoute) filtered.get(0));
                                    etaData.route = matchedRoute.getRoute();
                                    etaData.dest = matchedRoute.getDest_tc();
                                }
                            }
                        }

                        etaData.setMinutes((int) TimeUnit.MILLISECONDS.toMinutes(timeDiff));
                        etaData.setRealEstimatedDateTime(etaDateTime);

                        try {
                            if (etaObj.has("eta_seq")) {
                                etaData.setSequence(etaObj.getInt("eta_seq"));
                            }

                            // A remark counts only when remarks_tc is present, non-empty and not
                            // the literal text "null". remarks_sc is used instead only under the
                            // "zh" language setting and only if that key exists.
                            boolean hasRemark = etaObj.has("remarks_tc")
                                    && !etaObj.getString("remarks_tc").isEmpty()
                                    && !etaObj.getString("remarks_tc").equals("null");
                            etaData.hasRemark = hasRemark;
                            if (hasRemark) {
                                if (prefs.getString("language", "zh-Hants").equals("zh") && etaObj.has("remarks_sc")) {
                                    etaData.setRemark(etaObj.getString("remarks_sc"));
                                } else {
                                    etaData.setRemark(etaObj.getString("remarks_tc"));
                                }
                            }

                            // These notices mark a frequency-based service rather than a remark
                            if (etaData.isHasRemark()
                                    && (etaData.getRemark().equals(ctx.getResources().getString(R.string.no_frequency))
                                    || etaData.getRemark().equals(ctx.getResources().getString(R.string.no_scheduled_departure_and_eta)))) {
                                etaData.setOrigFreq(true);
                                etaData.setHasRemark(false);
                                etaData.setRemark("");
                            }
                        } catch (Exception remarkError) {
                            // A failure here keeps the row but clears the remark flag, and the row
                            // still goes on to be added below.
                            crashlytics.recordException(remarkError);
                            etaData.hasRemark = false;
                        }

                        try {
                            int stopSeqResult = routeObj.getInt("stop_seq");
                            etaData.bound = routeObj.getString("route_id");
                            etaData.serviceType = routeObj.getInt("route_seq");
                            boolean anyRoute = ((BusRoute) filtered.get(0)).getRoute().equals("*");
                            FirebaseDataService loader;
                            // Circular handling applies only to "*" favourites whose route is
                            // known to be circular, either through circularStopSeq or through a
                            // destination containing the circular string. It also requires
                            // Firebase to be usable and AppUtils.languageListener to be set. In
                            // every other case the row is added after the duplicate check.
                            if (anyRoute
                                    && ((matchedRoute != null && matchedRoute.circularStopSeq > 0)
                                    || (etaData.dest != null && etaData.dest.contains(ctx.getString(R.string.circular))))
                                    && !AppUtils.isCannotUseFirebase(ctx.getApplicationContext())
                                    && (loader = AppUtils.languageListener) != null) {
                                if (matchedRoute != null && matchedRoute.circularStopSeq > 0) {
                                    // Past the turning point of a circular route the bus heads back to its origin
                                    if (stopSeqResult >= matchedRoute.circularStopSeq) {
                                        etaData.dest = matchedRoute.orig_tc;
                                    }
                                    // Rows are deduplicated by equal minutes and route number, so
                                    // two buses with the same route and minute count keep only the
                                    // first.
                                    if (etas.stream().noneMatch(new RouteEtaMatcher(etaData, 8))) {
                                        etas.add(etaData);
                                    }
                                } else {
                                    // Without circularStopSeq, the turning point is looked up
                                    // asynchronously, so the row is not added here;
                                    // FavouriteResultCallback receives the stop sequence, the row,
                                    // etas and callback to finish it. serviceType is sent as "0"
                                    // for company 8 and as the route_seq text otherwise.
                                    int company = etaData.company;
                                    String routeNumber = etaData.route;
                                    String bound = etaData.bound;
                                    String serviceType = company != 8 ? String.valueOf(etaData.serviceType) : "0";
                                    loader.loadCircularRoute(company, routeNumber, bound, serviceType,
                                            new FavouriteResultCallback(stopSeqResult, etaData, etas, callback));
                                }
                            } else if (etas.stream().noneMatch(new RouteEtaMatcher(etaData, 9))) {
                                etas.add(etaData);
                            }
                        } catch (Exception addError) {
                            // On failure the row is still added, with whatever fields were already
                            // set, under the same duplicate rule.
                            crashlytics.recordException(addError);
                            if (etas.stream().noneMatch(new RouteEtaMatcher(etaData, 10))) {
                                etas.add(etaData);
                            }
                        }
                    }
                } else if (routeObj.has("enabled") && !routeObj.getBoolean("enabled")
                        && routeObj.has("description_tc") && !routeObj.isNull("description_tc")
                        && !routeObj.getString("description_tc").isEmpty()) {
                    // A disabled route shows its notice instead of ETAs
                    BusETAData noService = new BusETAData();
                    noService.company = 11;
                    noService.minutes = -1;
                    // The route number is resolved as for ETAs above, falling back to the first
                    // favourite's route, and stays unset when routeList is empty.
                    List routeList = AppUtils.routeList;
                    if (routeList != null && !routeList.isEmpty()) {
                        List routeMatches = (List) AppUtils.routeList.stream()
                                .filter(new CompanyOrIdFilter(filtered, 1))
                                .findFirst().orElse(null);
                        if (routeMatches != null && !routeMatches.isEmpty()) {
                            noService.route = ((BusRoute) routeMatches.stream()
                                    .filter(new RouteKeyFilter(1, routeCode, routeSeq))
                                    .findFirst()
                                    .orElse((BusRoute) filtered.get(0))).getRoute();
                        }
                    }

                    noService.hasRemark = true;
                    if (prefs.getString("language", "zh-Hants").equals("zh") && routeObj.has("description_sc")) {
                        noService.remark = routeObj.getString("description_sc");
                    } else {
                        noService.remark = routeObj.getString("description_tc");
                    }

                    // Clearing drops every row gathered so far, including rows from earlier
                    // entries of this response. A "*" favourite then ends with no row at all,
                    // while a specific one gets only the notice.
                    etas.clear();
                    if (!((BusRoute) filtered.get(0)).getRoute().equals("*")) {
                        etas.add(noService);
                    }
                }
            }

            // The success path leaves completedCount unchanged and delivers the sorted shared list
            // once per response, after all entries.
            etas.sort(new ETAComparator());
            callback.onResult(etas);
        } catch (Exception error) {
            // A failure counts the request as finished and still delivers etas, which may hold
            // rows added before the error and is not sorted on this path.
            crashlytics.recordException(error);
            service.completedCount++;
            callback.onResult(etas);
        }
    }
}
