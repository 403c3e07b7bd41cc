/*
 * Turns JSON text from the app's transport data into BusRoute, BusStop and BusETAData lists, with
 * one parsing rule per numeric company code. Ferry timetables become departure entries for today
 * and the next day. DataGovService.getHoliday decides whether each entry is kept by its weekday or
 * holiday flags, and a typhoon message in force replaces the whole list with one warning entry.
 * Several methods read static state on Constant (firebaseBuses, firebaseStops, etaBaseInfoObj,
 * message), so their output depends on that state being loaded first, and the ferry route parser
 * waits up to five seconds per direction for etaBaseInfoObj. The timetable methods record failures
 * to Crashlytics and return null, while the route and stop parsers throw JSONException to the
 * caller.
 */
package com.ralriria.nextbus.factory;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.Constant;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRStaLocation;
import com.ralriria.nextbus.service.DataGovService;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServiceFactory {

    /**
     * Held for the string resources used in timetable remarks and for the application context the
     * Chinese converter needs.
     */
    private final Activity mActivity;
    /**
     * Receives exceptions swallowed by the timetable methods, plus custom keys holding the raw
     * JSON text being parsed.
     */
    private final FirebaseCrashlytics crashlytics;
    /**
     * Source of the "language" setting; it is read again on every parse, so a change takes effect
     * on the next call.
     */
    private final SharedPreferences pref;

    /**
     * Opens the "nextBus" preferences with mode 0, the private mode.
     */
    public CloudServiceFactory(Activity activity) {
        mActivity = activity;
        crashlytics = FirebaseCrashlytics.getInstance();
        pref = activity.getSharedPreferences("nextBus", 0);
    }

    /**
     * Builds the departure list for one stop. jsonString maps a route number to direction keys "1"
     * and "2", and each direction maps stop IDs to an array of departure objects. A concrete route
     * reads one direction, while route "*" gathers every route and both directions that pass the
     * stop. The result is an empty list when the route or stop is absent, and null when parsing
     * throws.
     */
    public List<BusETAData> getFerryTimetable(DataGovService dataGovService, String jsonString, BusRoute bus, String stopId)
    {
        try
        {
            JSONObject jsonObj = new JSONObject(jsonString);
            List<BusETAData> etaDataList = new ArrayList<>();
            String bound = bus.bound;
            // Any route value other than "*" is looked up as a single route; a route absent from
            // the JSON gives an empty list.
            if (!bus.route.equals("*")) {
                if (jsonObj.has(bus.route)) {
                        JSONObject routeObj = jsonObj.getJSONObject(bus.route);
                        // Maps the route's bound to the JSON direction key: "O" becomes "1", "I"
                        // becomes "2", and anything else is used as given, e.g. a bound already
                        // stored as "2". If that key is missing, getJSONObject throws and the
                        // method returns null rather than an empty list.
                        bound = bus.bound.equals("O") ? "1" : bus.bound.equals("I") ? "2" : bus.bound;
                        if (!routeObj.getJSONObject(bound).has(stopId)) {
                            // A stop not served in that direction returns an empty list before the
                            // typhoon check runs.
                            return etaDataList;
                        }
                        JSONArray ferryStopsTimetableArray = routeObj.getJSONObject(bound).getJSONArray(stopId);
                        String dest = "";
                        try {
                            // The destination label is optional, so a failure while looking it up
                            // is only recorded. The timetable is still built with an empty dest,
                            // and ferryTimetableProcess then falls back to the route's own origin
                            // and destination.
                            if (Constant.etaBaseInfoObj != null && Constant.firebaseBuses != null) {
                                // Takes the first route group whose first entry has company 9;
                                // only that group is searched for the route.
                                List<BusRoute> ferryRoutes = Constant.firebaseBuses.stream().filter(_bus -> _bus != null && _bus.size() > 0 && _bus.get(0).getCompany() == 9).findFirst().orElse(null);
                                if (ferryRoutes != null) {
                                    String finalBound = bus.bound;
                                    // Matches on route and the original bound value, not on the
                                    // remapped direction key.
                                    BusRoute ferryRoute = ferryRoutes.stream().filter(_bus -> _bus.route.equals(bus.route) && _bus.bound.equals(finalBound)).findFirst().orElse(null);
                                    if (ferryRoute != null && ferryRoute.dest_tc != null && !ferryRoute.dest_tc.isEmpty()) {
                                        dest = ferryRoute.dest_tc;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            crashlytics.recordException(e);
                        }
                        // ferryTimetableProcess returns null on its own failure, which leaves
                        // etaDataList null; the typhoon check below then skips and null is
                        // returned.
                        etaDataList = ferryTimetableProcess(dataGovService, ferryStopsTimetableArray, bus, dest);
                } else {
                    return etaDataList;
                }
            }
            else
            {
                // Wildcard branch: each top-level key is treated as a route number, and every
                // direction of it that contains stopId adds its departures to one combined list.
                Iterator<String> iter = jsonObj.keys();
                while (iter.hasNext()) {
                    String routeNo = iter.next();
                    // Top-level values that are not objects are ignored.
                    if(jsonObj.get(routeNo) instanceof JSONObject) {
                        // A route object may lack "1" or "2". A missing direction is skipped.
                        JSONObject outbound = jsonObj.getJSONObject(routeNo).optJSONObject("1");
                        JSONObject inbound = jsonObj.getJSONObject(routeNo).optJSONObject("2");
                        if ((outbound != null && outbound.has(stopId)) || (inbound != null && inbound.has(stopId)))
                        {
                            if (outbound != null && outbound.has(stopId))
                            {
                                // requireNonNull turns a failed timetable into a
                                // NullPointerException, so one bad route makes the whole call
                                // return null instead of a partial list.
                                etaDataList.addAll(Objects.requireNonNull(getFerryTimetableConfig(dataGovService, bus, stopId, jsonObj, routeNo, "O")));
                            }
                            if (inbound != null && inbound.has(stopId))
                            {
                                etaDataList.addAll(Objects.requireNonNull(getFerryTimetableConfig(dataGovService, bus, stopId, jsonObj, routeNo, "I")));
                            }
                        }
                    }
                }
            }
            // typhoon special
            if (Constant.message != null) {
                // A message object without content_tc throws here, and the method returns null.
                String message_tc = Constant.message.getString("content_tc");
                // The check looks for the phrase saying a signal is now in force together with No.
                // 8, 9 or 10. When it matches, every departure is dropped and replaced by one
                // remark-only entry carrying the typhoon warning string, even when the list was
                // empty.
                if (etaDataList != null && message_tc.contains("信號現正生效") && (message_tc.contains("八號") || message_tc.contains("九號") || message_tc.contains("十號"))) {
                    BusETAData etaData = new BusETAData();
                    etaData.setHasRemark(true);
                    etaData.setRemark(mActivity.getResources().getString(R.string.typhoon_warning));
                    etaData.setOrigFreq(true);
                    etaDataList.clear();
                    etaDataList.add(etaData);
                }
            }
            return etaDataList;
        } catch (Exception e) {
            crashlytics.recordException(e);
            return null;
        }
    }

    /**
     * Builds one direction of one route for the "*" case. bound is "O" or "I" and is mapped to the
     * key "1" or "2"; a missing key or stop throws JSONException to getFerryTimetable.
     */
    private List<BusETAData> getFerryTimetableConfig(DataGovService dataGovService, BusRoute bus, String stopId, JSONObject jsonObj, String routeNo, String bound) throws JSONException {
        List<BusETAData> finalList = new ArrayList<>();
        JSONArray ferryStopsTimetableArray = jsonObj.getJSONObject(routeNo).getJSONObject(bound.equals("O") ? "1" : "2").getJSONArray(stopId);
        if (Constant.etaBaseInfoObj != null && Constant.firebaseBuses != null) {
            // With base info and route groups loaded, the matching company-9 route supplies the
            // entries' bound and an "orig-dest" label. If the route is not in that group, nothing
            // is added.
            Constant.firebaseBuses.stream().filter(_bus -> _bus != null && _bus.size() > 0 && _bus.get(0).getCompany() == 9).findFirst().flatMap(_bus -> _bus.stream().filter(_bus2 -> _bus2.route.equals(routeNo) && _bus2.bound.equals(bound)).findFirst()).ifPresent(busRoute -> finalList.addAll(Objects.requireNonNull(ferryTimetableProcess(dataGovService, ferryStopsTimetableArray, busRoute, busRoute.orig_tc + "-" + busRoute.dest_tc))));
        } else {
            // Without base info, every entry takes its bound and fallback labels from the caller's
            // bus rather than from this direction.
            finalList.addAll(Objects.requireNonNull(ferryTimetableProcess(dataGovService, ferryStopsTimetableArray, bus, "")));
        }
        return finalList;
    }

    private List<BusETAData> ferryTimetableProcess(DataGovService dataGovService, JSONArray ferryStopsTimetableArray, BusRoute bus, String dest) {
        List<BusETAData> etaDataList;
        try {
            etaDataList = new ArrayList<>();
            // The java.time classes used below need API level 26, so older devices get an empty
            // list rather than an error.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                return etaDataList;
            }
            // today and the following day
            for (int i = 0; i <= 1; i++) {
                // Each departure object is visited once per day offset i, so a timetable with 12
                // times yields up to 24 entries before filtering.
                for (int j = 0; j < ferryStopsTimetableArray.length(); j++) {
                    JSONObject timeObj = ferryStopsTimetableArray.getJSONObject(j);
                    // Parses "time" on today's date as UTC+8 and converts it to the device zone.
                    // Example: "07:30" on a UTC+8 device stays 07:30, while on a UTC device it
                    // becomes 23:30 of the previous date.
                    LocalDateTime now = LocalDate.now()
                            .atTime(LocalTime.parse(timeObj.getString("time")))
                            .toInstant(ZoneOffset.ofHours(8))
                            .atZone(ZoneId.systemDefault())
                            .toLocalDateTime();
                    // Converted back to java.util.Date for the Calendar arithmetic and
                    // setRealEstimatedDateTime.
                    Date time = Date.from(now.atZone(ZoneId.systemDefault()).toInstant());
                    BusETAData etaData = new BusETAData();
                    etaData.setCompany(9);
                    etaData.setBound(bus.bound);
                    // Destination priority: first the caller's dest label, then "orig-dest" from
                    // the route when both names are non-empty; otherwise no dest is set.
                    if (dest != null && !dest.isEmpty()) {
                        etaData.setDest(dest);
                    } else if (bus.dest_tc != null && !bus.dest_tc.isEmpty() && bus.orig_tc != null && !bus.orig_tc.isEmpty()) {
                        etaData.setDest(bus.orig_tc + "-" + bus.dest_tc);
                    }
                    // Company info from the base info puts its name_tc in the route field and its
                    // colour in the via-station field. A co missing from company_info throws, and
                    // the whole call returns null.
                    if (!bus.co.equals("") && Constant.etaBaseInfoObj != null) {
                        JSONObject company = Constant.etaBaseInfoObj.getJSONObject(String.valueOf(9))
                                .getJSONObject("company_info")
                                .getJSONObject(bus.co);
                        if (company.getBoolean("is_valid")) {
                            etaData.setRoute(company.getString("name_tc"));
                            etaData.setViaSta(company.getString("colour"));
                        }
                    }
                    etaData.setOrigFreq(true);
                    if (timeObj.has("remark") && !timeObj.getString("remark").isEmpty()) {
                        // A non-empty departure remark is carried in the car number field.
                        etaData.setCarNo(timeObj.getString("remark"));
                    }
                    // `!=` binds tighter than `&`, which binds tighter than `?:`, so the
                    // ordinary-sailing string is used only when isOrdinary is true. An entry
                    // lacking isOrdinary throws, and the whole list is lost to the outer catch.
                    etaData.setRemark(timeObj.getBoolean("isOrdinary")
                            & mActivity != null
                            ? mActivity.getResources()
                            .getString(R.string.ferry_ordinary)
                            : "");
                    // On the next-day pass, the Date and the LocalDateTime both move forward one
                    // day. The minutes below and the weekday test in the callback then both refer
                    // to the following day.
                    if (i >= 1) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(time);
                        calendar.add(Calendar.DATE, i);
                        time = calendar.getTime();
                        now = now.plusDays(i);
                    }
                    etaData.setRealEstimatedDateTime(time);
                    // Minutes until departure are truncated toward zero and are negative for
                    // departures already gone. Example: departure 10:15:00 and now 10:00:30 give a
                    // diff of 870000 ms, which becomes 14.
                    long interval = new Date().getTime();
                    long diff = time.getTime() - interval;
                    etaData.setMinutes((int) TimeUnit.MILLISECONDS.toMinutes(diff));

                    // A separate variable is needed for the lambda because now is reassigned
                    // above.
                    LocalDateTime finalNow1 = now;
                    // Entries reach the list only inside this callback, once the holiday status of
                    // time is known. An entry that matches no flag is dropped, and an exception
                    // here is recorded without affecting other entries.
                    dataGovService.getHoliday(time, bool -> {
                        try {
                            // holiday
                            if (bool) {
                                if (timeObj.has("dayHoliday") && timeObj.getBoolean("dayHoliday")) {
                                    etaDataList.add(etaData);
                                }
                            } else {
                                // Weekday flags run from day1 for Monday through day7 for Sunday;
                                // a missing flag counts as false.
                                switch (finalNow1.getDayOfWeek()) {
                                    case MONDAY:
                                        if (timeObj.has("day1") && timeObj.getBoolean("day1")) {
                                            etaDataList.add(etaData);
                                        }
                                        break;
                                    case TUESDAY:
                                        if (timeObj.has("day2") && timeObj.getBoolean("day2")) {
                                            etaDataList.add(etaData);
                                        }
                                        break;
                                    case WEDNESDAY:
                                        if (timeObj.has("day3") && timeObj.getBoolean("day3")) {
                                            etaDataList.add(etaData);
                                        }
                                        break;
                                    case THURSDAY:
                                        if (timeObj.has("day4") && timeObj.getBoolean("day4")) {
                                            etaDataList.add(etaData);
                                        }
                                        break;
                                    case FRIDAY:
                                        if (timeObj.has("day5") && timeObj.getBoolean("day5")) {
                                            etaDataList.add(etaData);
                                        }
                                        break;
                                    case SATURDAY:
                                        if (timeObj.has("day6") && timeObj.getBoolean("day6")) {
                                            etaDataList.add(etaData);
                                        }
                                        break;
                                    case SUNDAY:
                                        if (timeObj.has("day7") && timeObj.getBoolean("day7")) {
                                            etaDataList.add(etaData);
                                        }
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            crashlytics.recordException(e);
                        }
                    });
                }
            }
        } catch (Exception e) {
            crashlytics.recordException(e);
            return null;
        }
        return etaDataList;
    }

    /**
     * Parses a route list for one company code, and each code reads its own field names. The array
     * comes from "routes", or else "data"; with neither, the result is empty. A missing required
     * field throws JSONException to the caller, so one bad record fails the whole call, except for
     * company 11, whose malformed entries are skipped.
     */
    public List<BusRoute> getBusRoutes(int company, String jsonString) throws JSONException {
        // The default is "zh-Hants"; only the exact value "zh" triggers Simplified conversion.
        String language = pref.getString("language", "zh-Hants");
        if (language.equals("zh")) {
            // The whole JSON text is converted before parsing, so codes that read the tc fields
            // receive those names in Simplified form.
            jsonString = ChineseConverter.convert(jsonString, ConversionType.T2S, mActivity.getApplicationContext());
        }
        // Attaches the exact text being parsed to later crash reports.
        crashlytics.setCustomKey("getBusRoutes_catch_jsonString", jsonString);
        JSONObject jsonObj = new JSONObject(jsonString);
        List<BusRoute> busRouteList = new ArrayList<>();
        JSONArray busArray = new JSONArray();
        if (jsonObj.has("routes")) {
            busArray = jsonObj.getJSONArray("routes");
        } else if (jsonObj.has("data")) {
            busArray = jsonObj.getJSONArray("data");
        }
        for (int i = 0; i < busArray.length(); i++) {
            // Each record yields an outbound route from orig to dest and, when the destination
            // name exists, an inbound route with the names swapped. The bound is set here, not
            // read from the record. The outbound entry needs the "orig_tc" key even when
            // Simplified names are read.
            if (company == 6) {
                String chi = language.equals("zh") ? "sc" : "tc";
                JSONObject obj = busArray.getJSONObject(i);
                if (obj.has("orig_tc")) {
                    BusRoute bus = new BusRoute();
                    bus.setCompany(company);
                    bus.setRoute(obj.getString("route"));
                    // Spaces are stripped from Chinese names only; English names are kept as
                    // given.
                    bus.setOrig_tc(obj.getString("orig_" + chi).replace(" ", ""));
                    bus.setDest_tc(obj.getString("dest_" + chi).replace(" ", ""));
                    bus.setOrig_en(obj.getString("orig_en"));
                    bus.setDest_en(obj.getString("dest_en"));
                    if (obj.has("fare")) {
                        bus.setFare(obj.getDouble("fare"));
                    }
                    if (obj.has("tdId")) {
                        bus.setTd_id(obj.getInt("tdId"));
                    }
                    if (obj.has("tdBound")) {
                        bus.setTd_bound(obj.getString("tdBound"));
                    }
                    if (obj.has("journeyTime")) {
                        bus.setJourneyTime(obj.getDouble("journeyTime"));
                    }
                    // circularStopSeq is taken only when it parsed as an Integer, so a string or
                    // decimal value is ignored.
                    if (obj.has("circularStopSeq") && obj.get("circularStopSeq") instanceof Integer) {
                        bus.setCircularStopSeq(obj.getInt("circularStopSeq"));
                    }
                    bus.setBound("O");
                    busRouteList.add(bus);
                }
                if (obj.has("dest_" + chi)) {
                    BusRoute bus = new BusRoute();
                    bus.setCompany(company);
                    bus.setRoute(obj.getString("route"));
                    bus.setDest_tc(obj.getString("orig_" + chi).replace(" ", ""));
                    bus.setOrig_tc(obj.getString("dest_" + chi).replace(" ", ""));
                    bus.setDest_en(obj.getString("orig_en"));
                    bus.setOrig_en(obj.getString("dest_en"));
                    if (obj.has("fare")) {
                        bus.setFare(obj.getDouble("fare"));
                    }
                    if (obj.has("tdId")) {
                        bus.setTd_id(obj.getInt("tdId"));
                    }
                    if (obj.has("tdBound")) {
                        bus.setTd_bound(obj.getString("tdBound"));
                    }
                    if (obj.has("journeyTime")) {
                        bus.setJourneyTime(obj.getDouble("journeyTime"));
                    }
                    if (obj.has("circularStopSeq") && obj.get("circularStopSeq") instanceof Integer) {
                        bus.setCircularStopSeq(obj.getInt("circularStopSeq"));
                    }
                    bus.setBound("I");
                    busRouteList.add(bus);
                }
            } else if (company == 5) {
                String chi = language.equals("zh") ? "sc" : "tc";
                BusRoute bus = new BusRoute();
                JSONObject obj = busArray.getJSONObject(i);
                if (!obj.has("orig_" + chi) && !obj.has("dest_" + chi)) {
                    continue;
                }
                if (obj.has("subCompany")) {
                    bus.setCo(obj.getString("subCompany"));
                }
                bus.setCompany(company);
                bus.setRoute(obj.getString("route"));
                bus.setOrig_tc(obj.getString("orig_" + chi).replace(" ", ""));
                bus.setDest_tc(obj.getString("dest_" + chi).replace(" ", ""));
                bus.setOrig_en(obj.getString("orig_en"));
                bus.setDest_en(obj.getString("dest_en"));
                bus.setBound(obj.getString("bound"));
                bus.setService_type(obj.getString("service_type"));
                if (obj.has("fare")) {
                    bus.setFare(obj.getDouble("fare"));
                }
                if (obj.has("tdId")) {
                    bus.setTd_id(obj.getInt("tdId"));
                }
                if (obj.has("tdBound")) {
                    bus.setTd_bound(obj.getString("tdBound"));
                }
                if (obj.has("journeyTime")) {
                    bus.setJourneyTime(obj.getDouble("journeyTime"));
                }
                if (obj.has("circularStopSeq") && obj.get("circularStopSeq") instanceof Integer) {
                    bus.setCircularStopSeq(obj.getInt("circularStopSeq"));
                }
                if (obj.has("description_" + chi)) {
                    bus.setRemark_tc(obj.getString("description_" + chi));
                }
                busRouteList.add(bus);
            } else if (company == 8) {
                // Field suffixes for this code are "s" and "c" rather than "sc" and "tc".
                String chi = language.equals("zh") ? "s" : "c";
                BusRoute bus = new BusRoute();
                JSONObject obj = busArray.getJSONObject(i);
                bus.setCompany(company);
                bus.setRoute(obj.getString("routeNo"));
                // routeName fields hold "origin > destination", e.g. "A > B" gives orig "A" and
                // dest "B". A name without " > " makes index 1 throw
                // ArrayIndexOutOfBoundsException, which is not a JSONException.
                bus.setOrig_tc(obj.getString("routeName_" + chi).split(" > ")[0].replace(" ", ""));
                bus.setDest_tc(obj.getString("routeName_" + chi).split(" > ")[1].replace(" ", ""));
                bus.setOrig_en(obj.getString("routeName_e").split(" > ")[0]);
                bus.setDest_en(obj.getString("routeName_e").split(" > ")[1]);
                // routeId is stored as the bound.
                bus.setBound(obj.getString("routeId"));
                if (obj.has("tdId")) {
                    bus.setTd_id(obj.getInt("tdId"));
                }
                if (obj.has("tdBound")) {
                    bus.setTd_bound(obj.getString("tdBound"));
                }
                if (obj.has("journeyTime")) {
                    bus.setJourneyTime(obj.getDouble("journeyTime"));
                }
                if (obj.has("circularStopSeq") && obj.get("circularStopSeq") instanceof Integer) {
                    bus.setCircularStopSeq(obj.getInt("circularStopSeq"));
                }
                busRouteList.add(bus);
            } else if (company == 3) {
                BusRoute bus = new BusRoute();
                JSONObject obj = busArray.getJSONObject(i);
                bus.setCompany(company);
                bus.setRoute(obj.getString("route"));
                bus.setOrig_tc(obj.getString("orig_tc").replace(" ", ""));
                bus.setDest_tc(obj.getString("dest_tc").replace(" ", ""));
                bus.setOrig_en(obj.getString("orig_en"));
                bus.setDest_en(obj.getString("dest_en"));
                bus.setBound(obj.getString("bound"));
                // Stops come from the "route" object of the same JSON text, keyed by route and
                // bound, so this code needs both parts in one document.
                List<BusStop> stops = getLrRouteStop(jsonString, bus.route, bus.bound);
                bus.setBusStops(stops);
                busRouteList.add(bus);
            } else if (company == 11) {
                // Each element of the top-level array is itself an array of route entries. Entries
                // missing region, route, route_id, either description or directions are skipped
                // whole.
                JSONArray gmbJSONArray = busArray.getJSONArray(i);
                for(int j = 0; j < gmbJSONArray.length(); j++) {
                    JSONObject cObj;
                    String region;
                    try {
                        cObj = gmbJSONArray.getJSONObject(j);
                        region = cObj.getString("region");
                    } catch (Exception e) {
                        continue;
                    }
                    String routeNo;
                    String routeId;
                    String remarkTc;
                    try {
                        routeNo = cObj.getString("route");
                        routeId = cObj.getString("route_id");
                        remarkTc = cObj.getString("description_tc");
                    } catch (Exception e) {
                        continue;
                    }
                    String remarkEn;
                    try {
                        remarkEn = cObj.getString("description_en");
                    } catch (Exception e) {
                        continue;
                    }
                    JSONArray directions;
                    try {
                        directions = cObj.getJSONArray("directions");
                    } catch (Exception e) {
                        continue;
                    }
                    // Each direction becomes a separate route that shares route_id as bound,
                    // region as co and route_seq as service_type. A direction that fails to parse
                    // ends the loop, so later directions of the same entry are dropped.
                    for (int y = 0; y < directions.length(); y++) {
                        BusRoute bus;
                        JSONObject routeS;
                        try {
                            routeS = directions.getJSONObject(y);
                            bus = new BusRoute();
                            bus.setCompany(company);
                            bus.setRoute(routeNo);
                            bus.setOrig_tc(routeS.getString("orig_tc").replace(" ", ""));
                            bus.setDest_tc(routeS.getString("dest_tc").replace(" ", ""));
                            bus.setOrig_en(routeS.getString("orig_en"));
                            bus.setDest_en(routeS.getString("dest_en"));
                            bus.setBound(routeId);
                            bus.setCo(region);
                            bus.setRemark_tc(remarkTc);
                            bus.setRemark_en(remarkEn);
                            bus.setService_type(routeS.getString("route_seq"));
                            if (routeS.has("circularStopSeq") && routeS.get("circularStopSeq") instanceof Integer) {
                                bus.setCircularStopSeq(routeS.getInt("circularStopSeq"));
                            }
                        } catch (Exception e) {
                            break;
                        }
                        try {
                            if (cObj.has("fare")) {
                                bus.setFare(cObj.getDouble("fare"));
                            }
                            if (cObj.has("journeyTime")) {
                                bus.setJourneyTime(cObj.getDouble("journeyTime"));
                            }
                            busRouteList.add(bus);
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
            } else if (company == 4) {
                BusRoute bus = new BusRoute();
                JSONObject obj = busArray.getJSONObject(i);
                bus.setCompany(company);
                bus.setRoute(obj.getString("route"));
                bus.setOrig_tc(obj.getString("orig_tc").replace(" ", ""));
                bus.setDest_tc(obj.getString("dest_tc").replace(" ", ""));
                bus.setOrig_en(obj.getString("orig_en"));
                bus.setDest_en(obj.getString("dest_en"));
                bus.setBound(obj.getString("bound"));
                if (obj.has("fare")) {
                    bus.setFare(obj.getDouble("fare"));
                }
                if (obj.has("tdId")) {
                    bus.setTd_id(obj.getInt("tdId"));
                }
                if (obj.has("tdBound")) {
                    bus.setTd_bound(obj.getString("tdBound"));
                }
                if (obj.has("journeyTime")) {
                    bus.setJourneyTime(obj.getDouble("journeyTime"));
                }
                if (obj.has("circularStopSeq") && obj.get("circularStopSeq") instanceof Integer) {
                    bus.setCircularStopSeq(obj.getInt("circularStopSeq"));
                }
                // Stops are embedded in the record and sorted by stop_seq, which
                // getBusStopsJSONArray fills from "order".
                List<BusStop> mtrStops = getBusStopsJSONArray(obj.getJSONArray("stops"));
                mtrStops.sort(Comparator.comparingInt(BusStop::getStop_seq));
                bus.setBusStops(mtrStops);
                busRouteList.add(bus);
            } else if (company == 9) {
                // Records without "co" are skipped. Key "1" of the stops object becomes an "O"
                // route, and key "2" an "I" route with origin and destination swapped. route_id
                // fills both td_id and route. Each direction is kept only if the company_info
                // entry for co is valid, and that entry's colour is stored in td_bound.
                JSONObject obj = busArray.getJSONObject(i);
                if (!obj.has("co")) {
                    continue;
                }
                JSONObject stopsObj = obj.getJSONObject("stops");
                if (stopsObj.has("1")) {
                    BusRoute bus = new BusRoute();
                    bus.setCompany(company);
                    bus.setOrig_tc(obj.getString("orig_tc").replace(" ", ""));
                    bus.setDest_tc(obj.getString("dest_tc").replace(" ", ""));
                    if (obj.has("remarks_tc")) {
                        bus.setRemark_tc(obj.getString("remarks_tc"));
                    }
                    if (obj.has("fare")) {
                        bus.setFare(obj.getDouble("fare"));
                    }
                    if (obj.has("route_id")) {
                        bus.setTd_id(obj.getInt("route_id"));
                        bus.setRoute(obj.getString("route_id"));
                    }
                    if (obj.has("journeyTime")) {
                        bus.setJourneyTime(obj.getDouble("journeyTime"));
                    }
                    bus.setBound("O");
                    // Stop names and locations depend on Constant.firebaseStops being loaded; see
                    // getFerryStopsJSONArray.
                    List<BusStop> stops = getFerryStopsJSONArray(obj.getJSONObject("stops").getJSONArray("1"));
                    stops.sort(Comparator.comparingInt(BusStop::getStop_seq));
                    bus.setBusStops(stops);
                    // This check always passes, because records without "co" were skipped above.
                    if (obj.has("co")) {
                        bus.setCo(obj.getString("co"));
                        // wait up to 5 seconds for the base info to be loaded
                        int waitCount = 0;
                        // This blocks the calling thread for up to five one-second sleeps while
                        // the base info is still null, checking again after each. If it never
                        // loads, this route is never added.
                        do {
                            waitCount++;
                            if (Constant.etaBaseInfoObj != null) {
                                JSONObject companyInfo = Constant.etaBaseInfoObj.getJSONObject(String.valueOf(9))
                                        .getJSONObject("company_info")
                                        .getJSONObject(bus.co);
                                // An invalid company drops this direction; a co not present in
                                // company_info throws to the caller.
                                if (companyInfo.getBoolean("is_valid")) {
                                    bus.setTd_bound(companyInfo.getString("colour"));
                                    busRouteList.add(bus);
                                }
                                break;
                            } else {
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                } catch (InterruptedException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        } while (waitCount < 5);
                    }
                }
                // Inbound direction: origin and destination are read swapped from the same record.
                if (stopsObj.has("2")) {
                    BusRoute bus = new BusRoute();
                    bus.setCompany(company);
                    bus.setCo(obj.getString("co"));
                    bus.setDest_tc(obj.getString("orig_tc").replace(" ", ""));
                    bus.setOrig_tc(obj.getString("dest_tc").replace(" ", ""));
                    if (obj.has("remarks_tc")) {
                        bus.setRemark_tc(obj.getString("remarks_tc"));
                    }
                    if (obj.has("fare")) {
                        bus.setFare(obj.getDouble("fare"));
                    }
                    if (obj.has("route_id")) {
                        bus.setTd_id(obj.getInt("route_id"));
                        bus.setRoute(obj.getString("route_id"));
                    }
                    if (obj.has("journeyTime")) {
                        bus.setJourneyTime(obj.getDouble("journeyTime"));
                    }
                    bus.setBound("I");
                    List<BusStop> stops = getFerryStopsJSONArray(obj.getJSONObject("stops").getJSONArray("2"));
                    stops.sort(Comparator.comparingInt(BusStop::getStop_seq));
                    bus.setBusStops(stops);
                    if (obj.has("co")) {
                        bus.setCo(obj.getString("co"));
                        // This is the same wait as for the outbound direction but runs on its own,
                        // so a record with both directions can block for ten one-second sleeps
                        // when base info never arrives.
                        int waitCount = 0;
                        do {
                            waitCount++;
                            if (Constant.etaBaseInfoObj != null) {
                                JSONObject companyInfo = Constant.etaBaseInfoObj.getJSONObject(String.valueOf(9))
                                        .getJSONObject("company_info")
                                        .getJSONObject(bus.co);
                                if (companyInfo.getBoolean("is_valid")) {
                                    bus.setTd_bound(companyInfo.getString("colour"));
                                    busRouteList.add(bus);
                                }
                                break;
                            } else {
                                try {
                                    TimeUnit.SECONDS.sleep(1);
                                } catch (InterruptedException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            }
                        } while (waitCount < 5);
                    }
                }
            }
        }
        return busRouteList;
    }

    /**
     * Reads one route's stop list from the "route" object of jsonString, keyed by route and then
     * bound. With language "zh", the route key is converted to Simplified first, matching
     * converted text. Each stop keeps name_tc, its stop ID and an optional latlng; a missing route
     * or bound throws.
     */
    public List<BusStop> getLrRouteStop(String jsonString, String route, String bound) throws JSONException {
        String language = pref.getString("language", "zh-Hants");
        if (language.equals("zh")) {
            route = ChineseConverter.convert(route, ConversionType.T2S, mActivity.getApplicationContext());
        }
        List<BusStop> busStops = new ArrayList<>();
        JSONObject routeObj = new JSONObject(jsonString);
        JSONArray lrRouteStopLatLngArray = routeObj.getJSONObject("route").getJSONObject(route).getJSONArray(bound);
        for (int j = 0; j < lrRouteStopLatLngArray.length(); j++) {
            JSONObject lrObj = lrRouteStopLatLngArray.getJSONObject(j);
            BusStop stop = new BusStop();
            if (lrObj.has("latlng")) {
                HRStaLocation latlng = new HRStaLocation();
                JSONObject latlngObj = lrObj.getJSONObject("latlng");
                latlng.setLatitude(latlngObj.getDouble("latitude"));
                latlng.setLongitude(latlngObj.getDouble("longitude"));
                stop.setLatlng(latlng);
            }
            stop.setName_tc(lrObj.getString("name_tc"));
            stop.setStop(lrObj.getString("stop"));
            busStops.add(stop);
        }
        return busStops;
    }

    /**
     * Parses a top-level JSON array of stops; the custom crash key is set only when the text is
     * converted.
     */
    public List<BusStop> getBusStops(String jsonString) throws JSONException {
        String language = pref.getString("language", "zh-Hants");
        if (language.equals("zh")) {
            jsonString = ChineseConverter.convert(jsonString, ConversionType.T2S, mActivity.getApplicationContext());
            crashlytics.setCustomKey("getBusStops_catch_s", jsonString);
        }
        JSONArray busStopsArray = new JSONArray(jsonString);
        return getBusStopsJSONArray(busStopsArray);
    }

    /**
     * Converts stop objects into BusStop entries in array order. Entries that are not objects,
     * JSON null included, are skipped by the catch. location, order and sameStops are optional,
     * while company, eng_name, chi_name and id throw if absent.
     */
    public List<BusStop> getBusStopsJSONArray(JSONArray busStopsArray) throws JSONException {
        List<BusStop> stops = new ArrayList<>();
        for (int i = 0; i < busStopsArray.length(); i++) {
            if (busStopsArray.get(i) == null) {
                continue;
            }
            JSONObject obj;
            try {
                obj = busStopsArray.getJSONObject(i);
            } catch (Exception e) {
                continue;
            }
            BusStop stop = new BusStop();
            if (obj.has("location")) {
                HRStaLocation latlng = new HRStaLocation();
                JSONObject latlngObj = obj.getJSONObject("location");
                latlng.setLatitude(latlngObj.getDouble("latitude"));
                latlng.setLongitude(latlngObj.getDouble("longitude"));
                stop.setLatlng(latlng);
            }
            int company = obj.getInt("company");
            // Company code 7 is stored as 6; every other code is kept as read.
            stop.setCompany(company == 7 ? 6 : obj.getInt("company"));
            stop.setName_en(obj.getString("eng_name"));
            stop.setName_tc(obj.getString("chi_name"));
            stop.setStop(obj.getString("id"));
            if (obj.has("order")) {
                stop.setStop_seq(obj.getInt("order"));
            }
            if (obj.has("sameStops")) {
                JSONArray viaRoutesArray = obj.getJSONArray("sameStops");
                List<String> viaRoutes = new ArrayList<>();
                for (int j = 0; j < viaRoutesArray.length(); j++) {
                    String majorStopId = viaRoutesArray.getString(j);
                    viaRoutes.add(majorStopId);
                }
                // sameStops IDs are joined with commas into the via-route field, e.g. ["A","B"]
                // becomes "A,B".
                stop.setViaRoute(TextUtils.join(",", viaRoutes));
            }
            stops.add(stop);
        }
        return stops;
    }

    /**
     * Builds company-9 stops from timetable stop objects: stopPickDrop goes into the via-route
     * field and company_route_code into routeColour. Coordinates and the Chinese name are copied
     * from the first company-9 stop with the same ID in Constant.firebaseStops. If that list is
     * null or has no match, the stop has neither.
     */
    public List<BusStop> getFerryStopsJSONArray(JSONArray busStopsArray) throws JSONException {
        List<BusStop> stops = new ArrayList<>();
        for (int i = 0; i < busStopsArray.length(); i++) {
            if (busStopsArray.get(i) == null) {
                continue;
            }
            JSONObject obj;
            try {
                obj = busStopsArray.getJSONObject(i);
            } catch (Exception e) {
                continue;
            }
            BusStop stop = new BusStop();
            stop.setCompany(9);
            stop.setStop(obj.getString("stopId"));
            stop.setStop_seq(obj.getInt("stopSeq"));
            stop.setViaRoute(obj.getString("stopPickDrop"));
            String routeColour = obj.getString("company_route_code");
            stop.setRouteColour(routeColour);
            if (Constant.firebaseStops != null) {
                BusStop foundBusStop = Constant.firebaseStops.stream().filter(_bus -> _bus.company == 9 && _bus.stop.equals(stop.stop)).findFirst().orElse(null);
                if (foundBusStop != null) {
                    HRStaLocation location = new HRStaLocation();
                    location.setLatitude(foundBusStop.latlng.latitude);
                    location.setLongitude(foundBusStop.latlng.longitude);
                    stop.setLatlng(location);
                    stop.setName_tc(foundBusStop.name_tc);
                }
            }
            stops.add(stop);
        }
        return stops;
    }

    /**
     * Attaches section fares to the routes already held in Constant.firebaseBuses, changing them
     * in place. Only groups whose first entry is null or has company 4 or 5 are processed. Within
     * them, only routes whose positive td_id appears as a key in tdFaresJSON are changed.
     */
    public void tdSectionFares(JSONObject tdFaresJSON) throws JSONException {
        for (List<BusRoute> busList : Constant.firebaseBuses) {
            // Empty groups are skipped, and the groups after them still get fares.
            if (busList.size() == 0) {
                continue;
            }
            if (busList.get(0) == null || busList.get(0).company == 4 || busList.get(0).company == 5) {
                for (BusRoute bus : busList) {
                    if (bus != null && bus.td_id > 0 && tdFaresJSON.has(String.valueOf(bus.td_id))) {
                        JSONArray tdFareStopsArray = tdFaresJSON.getJSONArray(String.valueOf(bus.td_id));
                        List<BusStop> tdFareStops = new ArrayList<>();
                        int maxOffSeq = 0;
                        // First pass: finds the highest offSeq among rows for this route's
                        // direction; it stays 0 if no row matches.
                        for (int k = 0; k < tdFareStopsArray.length(); k++) {
                            JSONObject stop = tdFareStopsArray.getJSONObject(k);
                            String searchUnit = "";
                            // The direction comes from td_bound when set, else from bound.
                            // "inbound" and "outbound" become "I" and "O", and any other value is
                            // compared as is.
                            if (bus.td_bound != null && !bus.td_bound.equals("")) {
                                searchUnit = bus.td_bound;
                            } else {
                                searchUnit = bus.bound;
                            }
                            searchUnit = searchUnit.equals("inbound") ? "I" : searchUnit.equals("outbound") ? "O" : searchUnit;
                            if (stop.getString("bound").equals(searchUnit)) {
                                if (stop.getInt("offSeq") > maxOffSeq) {
                                    maxOffSeq = stop.getInt("offSeq");
                                }
                            }
                        }
                        // Second pass: keeps rows of the same direction that alight at that
                        // highest offSeq and board at a stop other than 1. Example: rows (on 1,
                        // off 5), (on 2, off 5) and (on 3, off 4) give a max of 5 and keep only on
                        // 2.
                        for (int l = 0; l < tdFareStopsArray.length(); l++) {
                            JSONObject stop = tdFareStopsArray.getJSONObject(l);
                            String searchUnit = "";
                            if (bus.td_bound != null && !bus.td_bound.equals("")) {
                                searchUnit = bus.td_bound;
                            } else {
                                searchUnit = bus.bound;
                            }
                            searchUnit = searchUnit.equals("inbound") ? "I" : searchUnit.equals("outbound") ? "O" : searchUnit;
                            if (stop.getInt("onSeq") == 1) {
                                continue;
                            }
                            if (stop.getString("bound").equals(searchUnit)) {
                                if (stop.getInt("offSeq") == maxOffSeq) {
                                    BusStop tdStop = new BusStop();
                                    // The kept row's offSeq is stored in the company field, onSeq
                                    // in stop_seq and the fare in fare.
                                    tdStop.setCompany(stop.getInt("offSeq"));
                                    tdStop.setStop_seq(stop.getInt("onSeq"));
                                    tdStop.setFare(stop.getDouble("fare"));
                                    tdFareStops.add(tdStop);
                                }
                            }
                        }
                        // Replaces any earlier fare list on the route, even with an empty one.
                        bus.setTdFareStops(tdFareStops);
                    }
                }
            }
        }
    }
}
