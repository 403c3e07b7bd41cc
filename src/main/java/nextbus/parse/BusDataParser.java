/*
 * Turns JSON payloads from several transit feeds into lists of BusRoute, BusStop and BusETAData
 * objects for an Android activity. An integer company code picks the parsing branch. The host
 * activity supplies the "nextBus" preferences, whose "language" value decides whether text is
 * converted from traditional to simplified Chinese and which key suffix is read. It also supplies
 * the string resources and the application context. The ETA builders turn UTC+8 clock strings into
 * device-local dates and signed minutes from now, then hand each entry to EtaService.checkHoliday
 * through a ResultCallback. They read the static AppUtils.routeList, stopList, stopRoutesJson and
 * remoteConfig, while attachStopData changes routes held in AppUtils.routeList and can append to
 * AppUtils.stopList.
 */
package nextbus.parse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRStaLocation;
import com.ralriria.nextbus.service.EtaService;
import com.ralriria.nextbus.service.RouteKeyFilter;
import com.ralriria.nextbus.service.RouteTaskDispatcher;
import com.ralriria.nextbus.service.StopMatcher;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;
import app.setting.listener.ResultCallback;
import app.nextbus.stop.IntKeyFunction;
import app.filter.FilterPredicate;
import app.filter.MatchPredicate;
import androidx.appcompat.app.AppCompatActivity;
import app.util2.AppUtils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BusDataParser {
    /**
     * Activity used for the preferences, the application context passed to ChineseConverter, and
     * the string resources for the ordinary-bus and typhoon remarks.
     */
    public final AppCompatActivity host;
    /**
     * Fetched once in the constructor; the catch blocks of the ETA methods record their exceptions
     * here before returning null.
     */
    public final FirebaseCrashlytics crashlytics;
    /**
     * Private preferences named "nextBus"; only the "language" key is read, with "zh-Hants" as the
     * default, and only the exact value "zh" switches to simplified text.
     */
    public final SharedPreferences prefs;

    /**
     * Reads the preferences at once, so the activity passed in must already be usable as a
     * Context.
     */
    public BusDataParser(AppCompatActivity host) {
        this.host = host;
        this.crashlytics = FirebaseCrashlytics.getInstance();
        this.prefs = host.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
    }

    /**
     * Appends one scheduled BusETAData per entry of y's "time" array, but only when the flag for
     * the current service day is true in y. That flag is "dayHoliday" when isHoliday is set,
     * otherwise "day1" to "day7" for Monday to Sunday. A missing or false flag returns with list
     * untouched. Any exception, such as a missing "time" array or a time LocalTime cannot parse,
     * is recorded on x's crashlytics, and entries added before the failure stay in list.
     */
    public static void addScheduledEtas(BusDataParser x, JSONObject y, String bound, String route, ArrayList list, boolean isHoliday) {
        try {
            if (isHoliday) {
                if (!y.has("dayHoliday") || !y.getBoolean("dayHoliday")) {
                    return;
                }
            } else switch (LocalDateTime.now().plusHours(-2L).getDayOfWeek()) { // the service day starts at 2 a.m.
                // Example: at 01:30 on a Tuesday, now minus two hours is Monday 23:30, so "day1"
                // is the flag checked.
                case MONDAY:
                    if (!y.has("day1") || !y.getBoolean("day1")) {
                        return;
                    }
                    break;
                case TUESDAY:
                    if (!y.has("day2") || !y.getBoolean("day2")) {
                        return;
                    }
                    break;
                case WEDNESDAY:
                    if (!y.has("day3") || !y.getBoolean("day3")) {
                        return;
                    }
                    break;
                case THURSDAY:
                    if (!y.has("day4") || !y.getBoolean("day4")) {
                        return;
                    }
                    break;
                case FRIDAY:
                    if (!y.has("day5") || !y.getBoolean("day5")) {
                        return;
                    }
                    break;
                case SATURDAY:
                    if (!y.has("day6") || !y.getBoolean("day6")) {
                        return;
                    }
                    break;
                case SUNDAY:
                    if (!y.has("day7") || !y.getBoolean("day7")) {
                        return;
                    }
                    break;
                default:
                    return;
            }
            // getJSONArray throws when "time" is absent; the outer catch records it and no entries
            // are added.
            JSONArray timeArr = y.getJSONArray("time");
            for (int i = 0; i < timeArr.length(); i++) {
                // timetable times are given in UTC+8
                LocalDateTime dt = LocalDateTime.ofInstant(LocalDate.now().atTime(LocalTime.parse(timeArr.getString(i))).toInstant(ZoneOffset.ofHours(8)), ZoneId.systemDefault());
                // Moves each time onto the current service day, which runs from 02:00 to 02:00.
                // Example with the device in UTC+8: at 23:00 an entry "00:30" becomes tomorrow
                // 00:30. At 01:00 an entry "23:00" becomes yesterday 23:00, so its minutes come
                // out negative.
                if (dt.getHour() < 2 && LocalDateTime.now().getHour() >= 2)
                    dt = dt.plusDays(1L);
                else if (dt.getHour() >= 2 && LocalDateTime.now().getHour() < 2)
                    dt = dt.plusDays(-1L);
                // Turns the local date-time back into an absolute instant, so
                // realEstimatedDateTime and minutes do not depend on how the UTC+8 string was
                // read.
                Date realDateTime = Date.from(dt.atZone(ZoneId.systemDefault()).toInstant());
                BusETAData et = new BusETAData();
                // Uses the same company code as the co == 17 branch of parseRoutes, whose routes
                // the lookup below searches.
                et.company = 17;
                et.bound = bound;
                et.isOrigFreq = true;
                // Takes the first route group accepted by FilterPredicate(19), then the first
                // route in it accepted by RouteKeyFilter(2, route, bound). When either is missing
                // or routeList is null or empty, dest, route and viaSta stay unset but the entry
                // is still added.
                if (AppUtils.routeList != null && !AppUtils.routeList.isEmpty()) {
                    List brList = (List) AppUtils.routeList.stream().filter(new FilterPredicate(19)).findFirst().orElse(null);
                    if (brList != null && !brList.isEmpty()) {
                        BusRoute br = (BusRoute) brList.stream().filter(
                                new RouteKeyFilter(2, route, bound))
                                .findFirst().orElse(null);
                        if (br != null) {
                            et.dest = br.dest_tc;
                            et.route = br.route;
                            // The route's colour is stored in viaSta, and buildEtas does the same
                            // for company info.
                            et.viaSta = br.colour;
                        }
                    }
                }
                et.realEstimatedDateTime = realDateTime;
                // toMinutes truncates toward zero: 90,500 ms gives 1, and -30,000 ms gives 0
                // rather than -1.
                et.minutes = (int) TimeUnit.MILLISECONDS.toMinutes(realDateTime.getTime() - (new Date()).getTime());
                list.add(et);
            }
        } catch (Exception e) {
            x.crashlytics.recordException(e);
        }
    }

    /**
     * Converts each object element into a BusStop and skips elements that are not objects.
     * "company", "eng_name", "chi_name" and "id" are required, and a missing one throws
     * JSONException out of the method, so no partial list is returned. "location", "order" and
     * "sameStops" are optional.
     */
    public static ArrayList parseStops(JSONArray stopArr) throws JSONException {
        ArrayList stopList = new ArrayList();

        JSONObject stopObj;
        for (int i = 0; i < stopArr.length(); ++i) {
            if (stopArr.get(i) != null) {
                try {
                    stopObj = stopArr.getJSONObject(i);
                } catch (Exception e) {
                    continue;
                }

                BusStop bs = new BusStop();
                if (stopObj.has("location")) {
                    HRStaLocation loc = new HRStaLocation();
                    JSONObject locObj = stopObj.getJSONObject("location");
                    loc.setLatitude(locObj.getDouble("latitude"));
                    loc.setLongitude(locObj.getDouble("longitude"));
                    bs.setLatlng(loc);
                }

                // Company 7 is stored as 6, so stops from both codes carry one company value
                // afterwards.
                bs.setCompany(stopObj.getInt("company") == 7 ? 6 : stopObj.getInt("company"));
                bs.setName_en(stopObj.getString("eng_name"));
                bs.name_tc = stopObj.getString("chi_name");
                bs.setStop(stopObj.getString("id"));
                // Without "order", stop_seq keeps BusStop's default value, which matters for
                // callers that sort by sequence.
                if (stopObj.has("order")) {
                    bs.setStop_seq(stopObj.getInt("order"));
                }

                if (stopObj.has("sameStops")) {
                    JSONArray sameStops = stopObj.getJSONArray("sameStops");
                    ArrayList sameStopList = new ArrayList();

                    for (int j = 0; j < sameStops.length(); ++j) {
                        sameStopList.add(sameStops.getString(j));
                    }

                    // Example: sameStops ["A1","B2"] gives viaRoute "A1,B2"; an empty array gives
                    // an empty string.
                    bs.setViaRoute(TextUtils.join(",", sameStopList));
                }

                stopList.add(bs);
            }
        }

        return stopList;
    }

    /**
     * Builds company-9 stops from "stopId", "stopSeq" and "stopPickDrop", all required; the
     * pick/drop value goes into viaRoute. Coordinates and the Chinese name are copied from the
     * first stop in AppUtils.stopList accepted by StopMatcher(stop, 1). When that list is null or
     * nothing matches, the stop has no location and no name.
     */
    public static ArrayList parseSequencedStops(JSONArray stopArr) throws JSONException {
        ArrayList stopList = new ArrayList();

        for (int i = 0; i < stopArr.length(); ++i) {
            if (stopArr.get(i) != null) {

                JSONObject readObj;
                try {
                    readObj = stopArr.getJSONObject(i);
                } catch (Exception e) {
                    continue;
                }

                BusStop stop = new BusStop();
                stop.company = 9;
                stop.stop = readObj.getString("stopId");
                stop.stop_seq = readObj.getInt("stopSeq");
                stop.viaRoute = readObj.getString("stopPickDrop");
                // Optional; the route code is kept in routeColour.
                if (readObj.has("company_route_code")) {
                    stop.routeColour = readObj.getString("company_route_code");
                }
                // Read once per element, so a list filled by another thread between elements
                // affects only the later stops.
                Collection knownStops = AppUtils.stopList;
                if (knownStops != null) {
                    BusStop smObj2 = (BusStop) knownStops.stream().filter(
                            new StopMatcher(stop, 1))
                            .findFirst().orElse(null);
                    if (smObj2 != null) {
                        // Copies the coordinates into a new HRStaLocation, so the returned stop
                        // and the shared known stop do not share a location object.
                        HRStaLocation loc = new HRStaLocation();
                        HRStaLocation latlng = smObj2.latlng;
                        loc.latitude = latlng.latitude;
                        loc.longitude = latlng.longitude;
                        stop.latlng = loc;
                        stop.name_tc = smObj2.name_tc;
                    }
                }
                stopList.add(stop);
            }
        }

        return stopList;
    }

    /**
     * Builds departures for one route from etaArray, whose items need "time" and "isOrdinary",
     * with "remark" optional. Each time is read as a UTC+8 clock value on the device's current
     * date and is produced twice, for today and for tomorrow, so N items lead to 2N checkHoliday
     * calls. The loop never adds to etaList itself: entries reach it only through the
     * ResultCallback (variant 11) given to checkHoliday. On any exception the error is recorded
     * and null is returned, so callers must handle null.
     */
    public final ArrayList buildEtas(EtaService repo, JSONArray etaArray, BusRoute br, String dest) {
        try {
            ArrayList etaList = new ArrayList();
            // Below API level 26 the java.time classes used here are not part of the platform, so
            // an empty list is returned.
            if (Build.VERSION.SDK_INT < 26) {
                return etaList;
            }
            // today's departures, then the same departures for tomorrow
            for (int dayOffset = 0; dayOffset <= 1; dayOffset++) {
                for (int i = 0; i < etaArray.length(); ++i) {
                    JSONObject eta = etaArray.getJSONObject(i);
                    LocalDateTime dt = LocalDateTime.ofInstant(LocalDate.now().atTime(LocalTime.parse(eta.getString("time"))).toInstant(ZoneOffset.ofHours(8)), ZoneId.systemDefault());
                    Date date = Date.from(dt.atZone(ZoneId.systemDefault()).toInstant());
                    BusETAData etaData = new BusETAData();
                    etaData.company = 9;
                    etaData.bound = br.bound;
                    // A non-empty dest argument wins. Otherwise both Chinese endpoints must be
                    // non-empty, giving for example orig_tc "A" and dest_tc "B" as "A-B". If
                    // neither applies, dest stays unset.
                    if (dest != null && !dest.isEmpty()) {
                        etaData.dest = dest;
                    } else if (br.dest_tc != null && !br.dest_tc.isEmpty() && br.orig_tc != null && !br.orig_tc.isEmpty()) {
                        etaData.dest = br.orig_tc + "-" + br.dest_tc;
                    }

                    // Company info is read from stopRoutesJson["9"]["company_info"][br.co]. A
                    // missing key there throws and makes the whole call return null, and the route
                    // name and colour are set only when "is_valid" is true.
                    if (!br.co.isEmpty() && AppUtils.stopRoutesJson != null) {
                        JSONObject companyInfo = AppUtils.stopRoutesJson.getJSONObject(String.valueOf(9)).getJSONObject("company_info").getJSONObject(br.co);
                        if (companyInfo.getBoolean("is_valid")) {
                            etaData.route = companyInfo.getString("name_tc");
                            etaData.viaSta = companyInfo.getString("colour");
                        }
                    }

                    etaData.isOrigFreq = true;
                    if (eta.has("remark") && !eta.getString("remark").isEmpty()) {
                        etaData.carNo = eta.getString("remark");
                    }

                    Context context = this.host;
                    // Because & does not short-circuit, getBoolean("isOrdinary") always runs and
                    // throws when the key is missing. The ordinary-bus text is used only when it
                    // is true and a context exists; otherwise the remark is empty.
                    etaData.remark = eta.getBoolean("isOrdinary") & context != null ? context.getResources().getString(R.string.ordinaryBus) : "";
                    // Field 5 of Calendar is Calendar.DATE, so the Date and the LocalDateTime are
                    // both moved forward by dayOffset days to stay in step.
                    if (dayOffset >= 1) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(5, dayOffset);
                        date = calendar.getTime();
                        dt = dt.plusDays((long) dayOffset);
                    }

                    etaData.realEstimatedDateTime = date;
                    // Computed after the shift, so tomorrow's copy of a departure is about 1440
                    // minutes later than today's.
                    etaData.minutes = (int) TimeUnit.MILLISECONDS.toMinutes(date.getTime() - (new Date()).getTime());
                    // The shifted date is checked, so tomorrow's copies are judged by tomorrow's
                    // holiday status.
                    repo.checkHoliday(date, new ResultCallback(this, eta, etaList, etaData, dt, 11));
                }
            }
            return etaList;
        } catch (Exception e) {
            this.crashlytics.recordException(e);
            return null;
        }
    }

    /**
     * Splits a route payload into BusRoute objects, using co to pick the field layout. The route
     * array comes from "routes" or else "data". With neither key the loop runs zero times, and an
     * empty payload returns an empty list before any JSON parsing. Codes 15 and 16 use the last,
     * generic branch, and codes not handled by any branch add nothing. Missing required keys throw
     * JSONException, and a malformed code-8 name throws an index exception, so no partial list is
     * returned.
     */
    public final ArrayList parseRoutes(int co, String pd) throws JSONException {
        // region Language
        String lang = this.prefs.getString("language", "zh-Hants");
        String data = pd;

        // Only for language "zh" is the payload passed through ChineseConverter.convert. The same
        // setting later picks the sc keys over tc.
        if (lang.equals("zh"))
            data = ChineseConverter.convert(pd, ConversionType.T2S, this.host.getApplicationContext());
        // endregion

        ArrayList routeList = new ArrayList();
        // Checked after conversion, so an empty payload returns an empty list instead of failing
        // in the JSONObject constructor.
        if (data.isEmpty())
            return routeList;

        JSONObject mainJSON = new JSONObject(data);
        JSONArray routeArr = new JSONArray();
        if (mainJSON.has("routes"))
            routeArr = mainJSON.getJSONArray("routes");
        else if (mainJSON.has("data"))
            routeArr = mainJSON.getJSONArray("data");

        for (int i = 0; i < routeArr.length(); i++) {
            // Objects with "tdId" give one route carrying their own bound. Other objects give up
            // to two routes: a forward one when the orig_ key exists and a reversed one when the
            // dest_ key exists. Since such objects have no "tdId", the forward copy always gets
            // bound "O" and the reverse copy bound "I".
            if (co == 6) {
                String outboundcase = "";
                if (lang.equals("zh")) {
                    outboundcase = "sc";
                } else {
                    outboundcase = "tc";
                }
                JSONObject route = routeArr.getJSONObject(i);
                if (route.has("tdId")) {
                    BusRoute br = new BusRoute();
                    br.company = co;
                    br.route = route.getString("route");
                    // Spaces are removed only from the Chinese endpoint names, never from the
                    // English ones.
                    br.orig_tc = route.getString("orig_" + outboundcase).replaceAll(" ", "");
                    br.dest_tc = route.getString("dest_" + outboundcase).replaceAll(" ", "");
                    br.orig_en = route.getString("orig_en");
                    br.dest_en = route.getString("dest_en");
                    if (route.has("bound"))
                        br.bound = route.getString("bound");
                    if (route.has("fare"))
                        br.setFare(route.getDouble("fare"));
                    if (route.has("tdId"))
                        br.setTd_id(route.getInt("tdId"));
                    if (route.has("tdBound"))
                        br.td_bound = route.getString("tdBound");
                    if (route.has("journeyTime"))
                        br.journeyTime = route.getDouble("journeyTime");
                    // Taken only when the JSON value is an Integer; a string such as "3" or a
                    // decimal such as 3.0 leaves circularStopSeq at its default.
                    if (route.has("circularStopSeq") && route.get("circularStopSeq") instanceof Integer)
                        br.circularStopSeq = route.getInt("circularStopSeq");
                    if (route.has("description_" + outboundcase))
                        br.remark_tc = route.getString("description_" + outboundcase);
                    routeList.add(br);
                } else {
                    if (route.has("orig_" + outboundcase)) {
                        BusRoute br = new BusRoute();
                        br.company = co;
                        br.route = route.getString("route");
                        br.orig_tc = route.getString("orig_" + outboundcase).replaceAll(" ", "");
                        br.dest_tc = route.getString("dest_" + outboundcase).replaceAll(" ", "");
                        br.orig_en = route.getString("orig_en");
                        br.dest_en = route.getString("dest_en");
                        if (route.has("fare"))
                            br.setFare(route.getDouble("fare"));
                        if (route.has("journeyTime"))
                            br.journeyTime = route.getDouble("journeyTime");
                        if (route.has("circularStopSeq") && route.get("circularStopSeq") instanceof Integer)
                            br.circularStopSeq = route.getInt("circularStopSeq");
                        if (!route.has("tdId")) {
                            br.bound = "O";
                        } else {
                            br.setTd_id(route.getInt("tdId"));
                            if (route.has("bound"))
                                br.bound = route.getString("bound");
                            if (route.has("tdBound"))
                                br.td_bound = route.getString("tdBound");
                        }
                        routeList.add(br);
                    }
                    // Origin and destination are swapped, in Chinese and in English, so the
                    // reverse copy reads the route backwards.
                    if (route.has("dest_" + outboundcase)) {
                        // reverse direction of the same route
                        BusRoute br = new BusRoute();
                        br.company = co;
                        br.route = route.getString("route");
                        br.dest_tc = route.getString("orig_" + outboundcase).replaceAll(" ", "");
                        br.orig_tc = route.getString("dest_" + outboundcase).replaceAll(" ", "");
                        br.dest_en = route.getString("orig_en");
                        br.orig_en = route.getString("dest_en");
                        if (route.has("fare"))
                            br.setFare(route.getDouble("fare"));
                        if (route.has("tdId"))
                            br.setTd_id(route.getInt("tdId"));
                        // Flips the value: "O" becomes "I", and any other value, including "I",
                        // becomes "O".
                        if (route.has("tdBound"))
                            br.td_bound = route.getString("tdBound").equals("O") ? "I" : "O";
                        if (route.has("journeyTime"))
                            br.journeyTime = route.getDouble("journeyTime");
                        if (route.has("circularStopSeq") && route.get("circularStopSeq") instanceof Integer)
                            br.circularStopSeq = route.getInt("circularStopSeq");
                        if (!route.has("tdId")) {
                            br.bound = "I";
                        } else {
                            br.setTd_id(route.getInt("tdId"));
                            if (route.has("bound"))
                                br.bound = route.getString("bound");
                            if (route.has("tdBound"))
                                br.td_bound = route.getString("tdBound");
                        }
                        routeList.add(br);
                    }
                }
            } else if (co == 5) {
                String outboundcase = "";
                if (lang.equals("zh")) {
                    outboundcase = "sc";
                } else {
                    outboundcase = "tc";
                }
                BusRoute br = new BusRoute();
                JSONObject route = routeArr.getJSONObject(i);
                if (route.has("orig_" + outboundcase) || route.has("dest_" + outboundcase)) {
                    if (route.has("subCompany"))
                        br.co = route.getString("subCompany");
                    br.company = co;
                    br.route = route.getString("route");
                    br.orig_tc = route.getString("orig_" + outboundcase).replace(" ", "");
                    br.dest_tc = route.getString("dest_" + outboundcase).replace(" ", "");
                    br.orig_en = route.getString("orig_en");
                    br.dest_en = route.getString("dest_en");
                    br.bound = route.getString("bound");
                    br.service_type = route.getString("service_type");
                    if (route.has("fare"))
                        br.setFare(route.getDouble("fare"));
                    if (route.has("tdId"))
                        br.setTd_id(route.getInt("tdId"));
                    if (route.has("tdBound"))
                        br.td_bound = route.getString("tdBound");
                    if (route.has("journeyTime"))
                        br.journeyTime = route.getDouble("journeyTime");
                    if (route.has("circularStopSeq") && route.get("circularStopSeq") instanceof Integer)
                        br.circularStopSeq = route.getInt("circularStopSeq");
                    if (route.has("description_" + outboundcase))
                        br.remark_tc = route.getString("description_" + outboundcase);
                    routeList.add(br);
                }
            } else if (co == 8) {
                // This layout uses the single-letter suffixes "s" and "c" instead of "sc" and
                // "tc".
                String outboundcase = "";
                if (lang.equals("zh"))
                    outboundcase = "s";
                else
                    outboundcase = "c";
                BusRoute br = new BusRoute();
                JSONObject route = routeArr.getJSONObject(i);
                br.company = co;
                br.route = route.getString("routeNo");
                // Each name holds both endpoints joined by " > ", for example "A > B" gives orig
                // "A" and dest "B". A name without the separator throws
                // ArrayIndexOutOfBoundsException, which is not a JSONException.
                br.orig_tc = route.getString("routeName_" + outboundcase).split(" > ")[0].replace(" ", "");
                br.dest_tc = route.getString("routeName_" + outboundcase).split(" > ")[1].replace(" ", "");
                br.orig_en = route.getString("routeName_e").split(" > ")[0];
                br.dest_en = route.getString("routeName_e").split(" > ")[1];
                // "routeId" is stored as the bound, not a direction letter.
                br.bound = route.getString("routeId");
                if (route.has("tdId"))
                    br.setTd_id(route.getInt("tdId"));
                if (route.has("tdBound"))
                    br.td_bound = route.getString("tdBound");
                if (route.has("journeyTime"))
                    br.journeyTime = route.getDouble("journeyTime");
                if (route.has("circularStopSeq") && route.get("circularStopSeq") instanceof Integer)
                    br.circularStopSeq = route.getInt("circularStopSeq");
                routeList.add(br);
            } else if (co == 3) {
                BusRoute br = new BusRoute();
                JSONObject route = routeArr.getJSONObject(i);
                br.company = co;
                br.route = route.getString("route");
                br.orig_tc = route.getString("orig_tc").replace(" ", "");
                br.dest_tc = route.getString("dest_tc").replace(" ", "");
                br.orig_en = route.getString("orig_en");
                br.dest_en = route.getString("dest_en");
                br.bound = route.getString("bound");
                br.busStops = this.parseRouteStops(data, br.route, br.bound);
                routeList.add(br);
            } else if (co == 11) {
                JSONArray route_stops_arr = routeArr.getJSONArray(i);
                for (int k = 0; k < route_stops_arr.length(); k++) {
                    JSONObject route;
                    String region, route_num, route_id, description, description_en;
                    JSONArray directions;
                    try {
                        route = route_stops_arr.getJSONObject(k);
                        region = route.getString("region");
                        route_num = route.getString("route");
                        route_id = route.getString("route_id");
                        description = route.getString("description_tc");
                        description_en = route.getString("description_en");
                        directions = route.getJSONArray("directions");
                    } catch (Exception e) {
                        continue;
                    }
                    for (int j = 0; j < directions.length(); j++) {
                        try {
                            JSONObject route_detail = directions.getJSONObject(j);
                            BusRoute br = new BusRoute();
                            br.company = co;
                            br.route = route_num;
                            br.orig_tc = route_detail.getString("orig_tc").replace(" ", "");
                            br.dest_tc = route_detail.getString("dest_tc").replace(" ", "");
                            br.orig_en = route_detail.getString("orig_en");
                            br.dest_en = route_detail.getString("dest_en");
                            // route_id fills both bound and, through parseInt, td_id. A
                            // non-numeric id throws NumberFormatException, which ends this
                            // object's directions.
                            br.bound = route_id;
                            br.co = region;
                            br.remark_tc = description;
                            br.remark_en = description_en;
                            br.service_type = route_detail.getString("route_seq");
                            br.td_id = Integer.parseInt(route_id);
                            // A route_seq of "1" maps to "O", and every other value maps to "I".
                            br.td_bound = br.service_type.equals("1") ? "O" : "I";
                            try {
                                if (route_detail.has("circularStopSeq") && route_detail.get("circularStopSeq") instanceof Integer)
                                    br.circularStopSeq = route_detail.getInt("circularStopSeq");
                            } catch (Exception e) {
                                break;
                            }
                            try {
                                // Fare and journey time come from the parent route object, so
                                // every direction of it shares them.
                                if (route.has("fare"))
                                    br.setFare(route.getDouble("fare"));
                                if (route.has("journeyTime"))
                                    br.journeyTime = route.getDouble("journeyTime");
                            } catch (Exception e) {
                                break;
                            }
                            try {
                                routeList.add(br);
                            } catch (Exception e) {
                                break;
                            }
                        } catch (Exception e) {
                            break;
                        }
                    }
                }
            } else if (co == 4) {
                BusRoute br = new BusRoute();
                JSONObject route = routeArr.getJSONObject(i);
                br.company = co;
                br.route = route.getString("route");
                br.orig_tc = route.getString("orig_tc").replace(" ", "");
                br.dest_tc = route.getString("dest_tc").replace(" ", "");
                br.orig_en = route.getString("orig_en");
                br.dest_en = route.getString("dest_en");
                br.bound = route.getString("bound");
                if (route.has("fare"))
                    br.setFare(route.getDouble("fare"));
                if (route.has("tdId"))
                    br.setTd_id(route.getInt("tdId"));
                if (route.has("tdBound"))
                    br.td_bound = route.getString("tdBound");
                if (route.has("journeyTime"))
                    br.journeyTime = route.getDouble("journeyTime");
                if (route.has("circularStopSeq") && route.get("circularStopSeq") instanceof Integer)
                    br.circularStopSeq = route.getInt("circularStopSeq");
                if (route.has("service_type"))
                    br.service_type = route.getString("service_type");
                if (route.has("co"))
                    br.co = route.getString("co");
                if (route.has("description_tc"))
                    br.remark_tc = route.getString("description_tc");
                if (route.has("description_en"))
                    br.remark_en = route.getString("description_en");
                ArrayList stop_list = parseStops(route.getJSONArray("stops"));
                stop_list.sort(Comparator.comparingInt(new IntKeyFunction(7)));
                br.setBusStops(stop_list);
                routeList.add(br);
            } else if (co == 9) {
                JSONObject route = routeArr.getJSONObject(i);
                if (route.has("co")) {
                    JSONObject temp = route.getJSONObject("stops");
                    if (temp.has("1")) {
                        BusRoute br = new BusRoute();
                        br.company = co;
                        br.orig_tc = route.getString("orig_tc").replace(" ", "");
                        br.dest_tc = route.getString("dest_tc").replace(" ", "");
                        if (route.has("remarks_tc"))
                            br.remark_tc = route.getString("remarks_tc");
                        if (route.has("fare"))
                            br.fare = route.getDouble("fare");
                        if (route.has("route_id")) {
                            br.td_id = route.getInt("route_id");
                            br.route = route.getString("route_id");
                        }
                        if (route.has("journeyTime"))
                            br.journeyTime = route.getDouble("journeyTime");
                        br.bound = "O";
                        br.td_bound = "O";
                        // The stop IDs come from parseSequencedStops, which fills names and
                        // coordinates from AppUtils.stopList.
                        ArrayList stop_list = parseSequencedStops(route.getJSONObject("stops").getJSONArray("1"));
                        stop_list.sort(Comparator.comparingInt(new IntKeyFunction(3)));
                        br.setBusStops(stop_list);
                        if (route.has("co")) {
                            br.co = route.getString("co");
                            // wait up to five seconds for the company info to be loaded
                            int i_jlb = 0;
                            // Worked trace with stopRoutesJson still null: the check runs 5 times
                            // with a one-second sleep after each, so about five seconds go by
                            // before the loop ends and the route is dropped. The sleep blocks the
                            // calling thread, once for each direction.
                            do {
                                i_jlb++;
                                JSONObject stopRoutes = AppUtils.stopRoutesJson;
                                if (stopRoutes != null) {
                                    JSONObject obj = stopRoutes.getJSONObject(String.valueOf(9)).getJSONObject("company_info").getJSONObject(br.co);
                                    // An invalid company drops the route but still breaks out of
                                    // the wait loop.
                                    if (obj.getBoolean("is_valid")) {
                                        br.colour = obj.getString("colour");
                                        routeList.add(br);
                                    }
                                    break;
                                } else {
                                    try {
                                        TimeUnit.SECONDS.sleep(1);
                                    } catch (InterruptedException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                            } while (i_jlb < 5);
                        }
                    }
                    // Inbound copy: origin and destination are swapped, and bound and td_bound are
                    // both fixed to "I".
                    if (temp.has("2")) {
                        BusRoute br = new BusRoute();
                        br.company = co;
                        br.co = route.getString("co");
                        br.dest_tc = route.getString("orig_tc").replace(" ", "");
                        br.orig_tc = route.getString("dest_tc").replace(" ", "");
                        if (route.has("remarks_tc"))
                            br.remark_tc = route.getString("remarks_tc");
                        if (route.has("fare"))
                            br.fare = route.getDouble("fare");
                        if (route.has("route_id")) {
                            br.td_id = route.getInt("route_id");
                            br.route = route.getString("route_id");
                        }
                        if (route.has("journeyTime"))
                            br.journeyTime = route.getDouble("journeyTime");
                        br.bound = "I";
                        br.td_bound = "I";
                        ArrayList stop_list = parseSequencedStops(route.getJSONObject("stops").getJSONArray("2"));
                        // Sorted with IntKeyFunction(4), where the outbound copy uses
                        // IntKeyFunction(3).
                        stop_list.sort(Comparator.comparingInt(new IntKeyFunction(4)));
                        br.setBusStops(stop_list);
                        if (route.has("co")) {
                            br.co = route.getString("co");
                            // Same bounded wait as for the outbound copy, so one route object can
                            // block for up to about ten seconds.
                            int i_jlb = 0;
                            do {
                                i_jlb++;
                                JSONObject stopRoutes = AppUtils.stopRoutesJson;
                                if (stopRoutes != null) {
                                    JSONObject obj = stopRoutes.getJSONObject(String.valueOf(9)).getJSONObject("company_info").getJSONObject(br.co);
                                    if (obj.getBoolean("is_valid")) {
                                        br.colour = obj.getString("colour");
                                        routeList.add(br);
                                    }
                                    break;
                                } else {
                                    try {
                                        TimeUnit.SECONDS.sleep(1);
                                    } catch (InterruptedException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                            } while (i_jlb < 5);
                        }
                    }
                }
            } else if (co != 15 && co != 16) {
                // The Chinese name goes into route and "code" into co. Stops are read from the
                // payload's top-level "route"[code][bound], and the whole payload is parsed again
                // for every route.
                if (co == 17) {
                    BusRoute br = new BusRoute();
                    JSONObject route = routeArr.getJSONObject(i);
                    br.company = co;
                    br.co = route.getString("code");
                    br.route = route.getString("chi_name");
                    br.orig_tc = route.getString("orig_tc").replace(" ", "");
                    br.dest_tc = route.getString("dest_tc").replace(" ", "");
                    br.orig_en = route.getString("orig_en");
                    br.dest_en = route.getString("dest_en");
                    br.bound = route.getString("bound");

                    ArrayList temp = new ArrayList();
                    JSONArray temp_stop_arr = new JSONObject(data).getJSONObject("route").getJSONObject(br.co).getJSONArray(br.bound);
                    for (int j = 0; j < temp_stop_arr.length(); j++) {
                        JSONObject temp_stop_json_a = temp_stop_arr.getJSONObject(j);
                        BusStop bs = new BusStop();
                        if (temp_stop_json_a.has("latlng")) {
                            HRStaLocation loc = new HRStaLocation();
                            JSONObject loc_obj = temp_stop_json_a.getJSONObject("latlng");
                            loc.setLatitude(loc_obj.getDouble("latitude"));
                            loc.setLongitude(loc_obj.getDouble("longitude"));
                            bs.setLatlng(loc);
                        }
                        // "sta_code" and "seq" are required for each stop; "latlng" is optional.
                        bs.setStop(temp_stop_json_a.getString("sta_code"));
                        bs.stop_seq = temp_stop_json_a.getInt("seq");
                        temp.add(bs);
                    }
                    temp.sort(Comparator.comparingInt(new IntKeyFunction(6)));
                    br.busStops = temp;
                    br.colour = route.getString("colour");
                    // Every code-17 route gets historyOrder 5.
                    br.historyOrder = 5;
                    routeList.add(br);
                }
            } else {
                // Codes 15 and 16: "route", "orig_tc", "bound", "id" and "stops" are required,
                // while the other names, fare and description are optional. The stops get only
                // IDs, order and coordinates, and attachStopData later fills in their names from
                // the stop table.
                BusRoute br = new BusRoute();
                JSONObject route = routeArr.getJSONObject(i);
                if (route.has("orig_tc") || route.has("dest_tc")) {
                    br.company = co;
                    br.route = route.getString("route");
                    br.orig_tc = route.getString("orig_tc").replace(" ", "");
                    if (route.has("dest_tc"))
                        br.dest_tc = route.getString("dest_tc").replace(" ", "");
                    if (route.has("orig_en"))
                        br.orig_en = route.getString("orig_en");
                    if (route.has("dest_en"))
                        br.dest_en = route.getString("dest_en");
                    br.bound = route.getString("bound");
                    br.td_id = route.getInt("id");
                    if (route.has("fare"))
                        br.setFare(route.getDouble("fare"));
                    if (route.has("description_tc"))
                        br.remark_tc = route.getString("description_tc");
                    JSONArray stop_arr = route.getJSONArray("stops");
                    ArrayList stop_list = new ArrayList();
                    for (int k = 0; k < stop_arr.length(); k++) {
                        JSONObject stop = stop_arr.getJSONObject(k);
                        BusStop bs = new BusStop();
                        if (stop.has("latlng")) {
                            HRStaLocation loc = new HRStaLocation();
                            JSONObject loc_obj = stop.getJSONObject("latlng");
                            loc.setLatitude(loc_obj.getDouble("latitude"));
                            loc.setLongitude(loc_obj.getDouble("longitude"));
                            bs.setLatlng(loc);
                        }
                        bs.stop = stop.getString("id");
                        bs.stop_seq = stop.getInt("order");
                        stop_list.add(bs);
                    }
                    // Sorted with IntKeyFunction(5) after all stops are read.
                    stop_list.sort(Comparator.comparingInt(new IntKeyFunction(5)));
                    br.busStops = stop_list;
                    routeList.add(br);
                }
            }
        }

        return routeList;
    }

    /**
     * With temp true the payload is a flat array of stops, each stored as company 5. The name
     * comes from "name_sc" or "name_tc" depending on the language, and "lat" and "long" are
     * required. No conversion is done in that case, because the simplified key is read directly.
     * With temp false the text is converted when needed and handed to parseStops.
     */
    public final ArrayList parseStopList(String pd, boolean temp) throws JSONException {
        String lang = this.prefs.getString("language", "zh-Hants");
        String data = pd;
        if (!temp) {
            if (lang.equals("zh")) {
                data = ChineseConverter.convert(pd, ConversionType.T2S, this.host.getApplicationContext());
            }
        }

        JSONArray mainJSON = new JSONArray(data);
        if (temp) {
            ArrayList stopList = new ArrayList();

            for (int i = 0; i < mainJSON.length(); i++) {
                if (mainJSON.get(i) != null) {
                    JSONObject stop;

                    try {
                        stop = mainJSON.getJSONObject(i);
                    } catch (Exception e) {
                        // Unlike parseStops, a non-object element here is recorded to Crashlytics
                        // before it is skipped.
                        this.crashlytics.recordException(e);
                        continue;
                    }

                    BusStop busStop = new BusStop();
                    HRStaLocation loc = new HRStaLocation();
                    busStop.company = 5;
                    busStop.stop = stop.getString("stop");
                    if (lang.equals("zh"))
                        busStop.name_tc = stop.getString("name_sc");
                    else
                        busStop.name_tc = stop.getString("name_tc");
                    busStop.name_en = stop.getString("name_en");
                    loc.latitude = stop.getDouble("lat");
                    loc.longitude = stop.getDouble("long");
                    busStop.latlng = loc;

                    stopList.add(busStop);
                }
            }

            return stopList;
        } else {
            return parseStops(mainJSON);
        }
    }

    /**
     * Returns departures for one stop. With route "*" every route key in the payload is scanned,
     * and buildEtasForBound is called for each direction that lists the stop. Otherwise only
     * br.route is used, its direction is picked from br.bound, and buildEtas gets a destination
     * from AppUtils.routeList. A missing direction object or a missing "content_tc" throws, so the
     * error is recorded and null is returned.
     */
    public final ArrayList getRouteEtas(EtaService repo, String mainJSON, BusRoute br, String stop) {
        FirebaseCrashlytics crashlytics = this.crashlytics;
        try {
            JSONObject etaObject = new JSONObject(mainJSON);
            ArrayList etaList = new ArrayList();
            // With "*", a route object may lack "1" or "2". A missing direction is skipped.
            if (br.route.equals("*")) {
                Iterator routeKeys = etaObject.keys();
                while (routeKeys.hasNext()) {
                    String routeName = (String) routeKeys.next();
                    // Keys whose value is not an object are skipped, as are routes where neither
                    // direction lists the stop.
                    if (etaObject.get(routeName) instanceof JSONObject) {
                        JSONObject outbound = etaObject.getJSONObject(routeName).optJSONObject("1");
                        JSONObject inbound = etaObject.getJSONObject(routeName).optJSONObject("2");
                        if ((outbound != null && outbound.has(stop)) || (inbound != null && inbound.has(stop))) {
                            ArrayList result;
                            if (outbound != null && outbound.has(stop)) {
                                result = buildEtasForBound(repo, br, stop, etaObject, routeName, "O");
                                etaList.addAll(result);
                            }
                            if (inbound != null && inbound.has(stop)) {
                                result = buildEtasForBound(repo, br, stop, etaObject, routeName, "I");
                                etaList.addAll(result);
                            }
                        }
                    }
                }
            } else {
                String ary;
                if (!etaObject.has(br.route)) {
                    // An unknown route returns an empty list straight away, so the typhoon notice
                    // below is never applied in that case.
                    return etaList;
                } else {
                    JSONObject _end = etaObject.getJSONObject(br.route);
                    // Example: bound "O" reads key "1" and "I" reads "2"; any other bound is used
                    // as the key unchanged.
                    switch (br.bound) {
                        case "O":
                            ary = "1";
                            break;
                        case "I":
                            ary = "2";
                            break;
                        default:
                            ary = br.bound;
                    }
                    _end = _end.getJSONObject(ary);

                    if (!_end.has(stop)) {
                        return etaList;
                    } else {
                        JSONArray etas = _end.getJSONArray(stop);
                        String dest = "";

                        try {
                            if (AppUtils.stopRoutesJson != null && AppUtils.routeList != null) {
                                // Looks in the first group accepted by FilterPredicate(18) for a
                                // route accepted by MatchPredicate(br, br.bound, 4), and uses its
                                // non-empty dest_tc. A failure here is only recorded, and dest
                                // stays empty.
                                List br2 = (List) AppUtils.routeList.stream().filter(new FilterPredicate(18)).findFirst().orElse(null);
                                if (br2 != null) {
                                    BusRoute br3 = (BusRoute) br2.stream().filter(new MatchPredicate(br, br.bound, 4)).findFirst().orElse(null);
                                    if (br3 != null)
                                        if (br3.dest_tc != null && !br3.dest_tc.isEmpty())
                                            dest = br3.dest_tc;
                                }
                            }
                        } catch (Exception e) {
                            crashlytics.recordException(e);
                        }

                        // buildEtas can return null, which is why the typhoon check below tests
                        // etaList for null.
                        etaList = this.buildEtas(repo, etas, br, dest);
                    }
                }
            }

            JSONObject remote_config = AppUtils.remoteConfig;
            if (remote_config != null) {
                String contentTc = remote_config.getString("content_tc");
                // typhoon signal No. 8 or higher in force: show a notice instead of the departures
                if (etaList != null && contentTc.contains("信號現正生效") && (contentTc.contains("八號") || contentTc.contains("九號") || contentTc.contains("十號"))) {
                    BusETAData etaData = new BusETAData();
                    etaData.hasRemark = true;
                    etaData.remark = host.getResources().getString(R.string.typhoonStop);
                    etaData.isOrigFreq = true;
                    // All departures are replaced by a single remark entry.
                    etaList.clear();
                    etaList.add(etaData);
                }
            }

            return etaList;
        } catch (Exception e) {
            crashlytics.recordException(e);
            return null;
        }
    }

    /**
     * Builds the departures of one route direction at a stop. bound "O" reads key "1", and any
     * other value reads "2". Without the shared route data, buildEtas is called with an empty
     * destination, and requireNonNull turns its null result into a NullPointerException that
     * getRouteEtas records. Otherwise the first group from FilterPredicate(20) is searched with
     * StopFinder, and RouteTaskDispatcher fills etaList only when a match is found; with none, the
     * list comes back empty.
     */
    public final ArrayList buildEtasForBound(EtaService repo, BusRoute br, String stopId, JSONObject etaObject, String routeName, String bound) throws JSONException {
        ArrayList etaList = new ArrayList();
        String boundKey = bound.equals("O") ? "1" : "2";
        JSONArray etaArray = etaObject.getJSONObject(routeName).getJSONObject(boundKey).getJSONArray(stopId);

        if (AppUtils.stopRoutesJson == null || AppUtils.routeList == null) {
            etaList.addAll(Objects.requireNonNull(buildEtas(repo, etaArray, br, "")));
        } else {
            AppUtils.routeList.stream()
                    .filter(new FilterPredicate(20))
                    .findFirst()
                    .flatMap(new StopFinder(routeName, bound))
                    .ifPresent(new RouteTaskDispatcher(this, etaList, repo, etaArray, 1));
        }

        return etaList;
    }

    /**
     * Reads the stops of one route and bound from data["route"][route][bound], keeping the
     * optional "latlng" and the required "name_tc" and "stop". The route name is converted to
     * simplified Chinese first when the language is "zh", so it matches keys in a payload that
     * parseRoutes already converted. stop_seq and company are not set here.
     */
    public final ArrayList parseRouteStops(String data, String route, String bound) throws JSONException {
        if (this.prefs.getString("language", "zh-Hants").equals("zh")) {
            route = ChineseConverter.convert(route, ConversionType.T2S, this.host.getApplicationContext());
        }
        ArrayList stopList = new ArrayList();
        JSONObject mainJSON = new JSONObject(data);
        JSONArray routeArr = mainJSON.getJSONObject("route").getJSONObject(route).getJSONArray(bound);
        for (int j = 0; j < routeArr.length(); j++) {
            JSONObject temp = routeArr.getJSONObject(j);
            BusStop bs = new BusStop();
            if (temp.has("latlng")) {
                HRStaLocation loc = new HRStaLocation();
                JSONObject loc_obj = temp.getJSONObject("latlng");
                loc.setLatitude(loc_obj.getDouble("latitude"));
                loc.setLongitude(loc_obj.getDouble("longitude"));
                bs.setLatlng(loc);
            }
            bs.name_tc = temp.getString("name_tc");
            bs.setStop(temp.getString("stop"));
            stopList.add(bs);
        }
        return stopList;
    }

    /**
     * Payload keys are companies. With route "*" every company is read; otherwise only the one
     * equal to br.co is. Under the stop's object, each array-valued key is a bound, and all bounds
     * are read when br.bound is null. Each bus item goes to checkHoliday with today's date and a
     * ResultCallback (variant 10), which is the only path that adds departures to the list.
     */
    public final ArrayList getStopEtas(EtaService repo, String mainJSON, BusRoute br, String stop) {
        try {
            JSONObject etaObject = new JSONObject(mainJSON);
            ArrayList etaList = new ArrayList();
            Iterator etaKeys = etaObject.keys();
            while (etaKeys.hasNext()) {
                String company = (String) etaKeys.next();
                if (etaObject.get(company) instanceof JSONObject && (br.route.equals("*") || br.co.equals(company))) {
                    JSONObject routes = etaObject.getJSONObject(company);
                    // Companies that do not list the stop are skipped without error.
                    if (!routes.has(stop))
                        continue;
                    JSONObject stops = routes.getJSONObject(stop);
                    Iterator stopNames = stops.keys();
                    while (stopNames.hasNext()) {
                        String stopKey = (String) stopNames.next();
                        if (stops.get(stopKey) instanceof JSONArray && (br.bound == null || br.bound.equals(stopKey))) {
                            JSONArray arr = stops.getJSONArray(stopKey);
                            for (int k = 0; k < arr.length(); k++) {
                                JSONObject bus = arr.getJSONObject(k);
                                repo.checkHoliday(new Date(), new ResultCallback(this, bus, stopKey, company, etaList, 10));
                            }
                        }
                    }
                }
            }
            JSONObject remote_config = AppUtils.remoteConfig;
            if (remote_config != null) {
                String contentTc = remote_config.getString("content_tc");
                // typhoon signal No. 8 or higher in force: show a notice instead of the departures
                if (contentTc.contains("信號現正生效") && (contentTc.contains("八號") || contentTc.contains("九號") || contentTc.contains("十號"))) {
                    BusETAData etaData = new BusETAData();
                    etaData.hasRemark = true;
                    etaData.remark = host.getResources().getString(R.string.typhoonStop);
                    etaData.isOrigFreq = true;
                    etaList.clear();
                    etaList.add(etaData);
                }
            }
            return etaList;
        } catch (Exception e) {
            crashlytics.recordException(e);
            return null;
        }
    }

    /**
     * Enriches every route in AppUtils.routeList, a list of route groups, using three lookup
     * objects keyed by ID strings. Codes 4, 5, 6, 8 and 11 get tdFareStops from the fare object,
     * and code 6 also gets its stop list rebuilt from the route-stop and stop objects. Codes 15
     * and 16 get names, coordinates and IDs filled into their existing stops. A JSON failure
     * partway through throws and leaves the routes after it unchanged.
     */
    public final void attachStopData(JSONObject tdFareStop_obj, JSONObject tdRouteStop_obj, JSONObject gmbStop_obj) throws JSONException {
        for (List routes : (List<List>) AppUtils.routeList) {
            // Empty groups are skipped, and the groups after them are still processed.
            if (routes.isEmpty()) {
                continue;
            }
            for (BusRoute br : (List<BusRoute>) routes) {
                if (br == null) {
                    continue;
                }
                // Routes S1 and B7 get Crashlytics custom keys, which are attached to later crash
                // reports.
                if (br.route.equals("S1") || br.route.equals("B7")) {
                    FirebaseCrashlytics.getInstance().setCustomKey("tdObjs_route", br.route);
                    FirebaseCrashlytics.getInstance().setCustomKey("tdObjs_company", br.company);
                }
                if (br.company == 4 || br.company == 5 || br.company == 6 || br.company == 11 || br.company == 8) {
                    // Runs only for a positive td_id that exists in the fare object; then
                    // tdFareStops is replaced, even by an empty list.
                    if (br.td_id > 0 && tdFareStop_obj.has(String.valueOf(br.td_id))) {
                        JSONArray arr = tdFareStop_obj.getJSONArray(String.valueOf(br.td_id));
                        ArrayList<BusStop> stopList = new ArrayList<>();
                        int maxOffSeq = 0;
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject stop = arr.getJSONObject(i);
                            String toBound = br.td_bound == null || br.td_bound.isEmpty() ? br.bound : br.td_bound;
                            if (toBound != null)
                                if (toBound.equals("inbound"))
                                    toBound = "I";
                                else if (toBound.equals("outbound"))
                                    toBound = "O";
                            if (stop.getString("bound").equals(toBound)) {
                                int offSeq = stop.getInt("offSeq");
                                if (offSeq > maxOffSeq)
                                    maxOffSeq = offSeq;
                            }
                        }
                        // td_bound wins when it is non-empty, and "inbound" or "outbound" are
                        // shortened. Example: td_bound "" with bound "outbound" gives "O", so only
                        // fare rows whose "bound" is "O" are kept. A null bound matches no rows.
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject stop = arr.getJSONObject(i);
                            String toBound = br.td_bound == null || br.td_bound.isEmpty() ? br.bound : br.td_bound;
                            if (toBound != null)
                                if (toBound.equals("inbound"))
                                    toBound = "I";
                                else if (toBound.equals("outbound"))
                                    toBound = "O";
                            if (stop.getString("bound").equals(toBound)) {
                                BusStop bs = new BusStop();
                                // fare stops keep the alighting sequence in the company field
                                bs.company = stop.getInt("offSeq");
                                // The boarding sequence goes into stop_seq and the fare into fare,
                                // one BusStop per fare row.
                                bs.stop_seq = stop.getInt("onSeq");
                                bs.fare = stop.getDouble("fare");
                                stopList.add(bs);
                            }
                        }
                        br.tdFareStops = stopList;
                    }
                }
                if (br.company == 6) {
                    if (br.route.equals("S1") || br.route.equals("B7")) {
                        FirebaseCrashlytics.getInstance().setCustomKey("tdRouteStops_td_id", br.td_id);
                        FirebaseCrashlytics.getInstance().setCustomKey("tdRouteStops_tdRouteStopObj", tdRouteStop_obj.has(String.valueOf(br.td_id)));
                    }
                    if (br.td_id > 0 && tdRouteStop_obj.has(String.valueOf(br.td_id))) {
                        JSONObject temp = tdRouteStop_obj.getJSONObject(String.valueOf(br.td_id));
                        // "O" reads key "1", and any other td_bound reads "2".
                        String boundStr = br.td_bound.equals("O") ? "1" : "2";
                        if (temp.has(boundStr)) {
                            JSONArray stopIds = temp.getJSONArray(boundStr);
                            ArrayList<BusStop> temp2 = new ArrayList<>();
                            // IDs missing from the stop object are skipped, but stop_seq still
                            // counts from the ID's position. Example: IDs [10, 11, 12] with 11
                            // missing give sequences 1 and 3.
                            for (int i = 0; i < stopIds.length(); i++) {
                                int stopId = stopIds.getInt(i);
                                if (gmbStop_obj.has(String.valueOf(stopId))) {
                                    JSONObject stop = gmbStop_obj.getJSONObject(String.valueOf(stopId));
                                    BusStop bs = new BusStop();
                                    if (stop.has("location")) {
                                        HRStaLocation loc = new HRStaLocation();
                                        JSONObject loc_obj = stop.getJSONObject("location");
                                        loc.setLatitude(loc_obj.getDouble("latitude"));
                                        loc.setLongitude(loc_obj.getDouble("longitude"));
                                        bs.setLatlng(loc);
                                    }
                                    bs.setCompany(br.company);
                                    bs.setName_en(stop.getString("eng_name"));
                                    // Chooses the simplified "s_chi_name" key when the language is
                                    // "zh", otherwise "chi_name".
                                    String lang = this.prefs.getString("language", "zh-Hants").equals("zh") ? "s_chi_name" : "chi_name";
                                    bs.name_tc = stop.getString(lang);
                                    bs.tdId = stopId;
                                    bs.stop_seq = i + 1;
                                    temp2.add(bs);
                                }
                            }
                            // The existing stop list is replaced only when the direction key
                            // exists in the route-stop entry.
                            br.busStops = temp2;
                        }
                    }
                }
                // Changes the route's existing BusStop objects in place; a stop missing from the
                // stop object throws and aborts the rest of the method.
                if (br.company == 15 || br.company == 16) {
                    ArrayList<BusStop> stopList = new ArrayList<>();
                    for (int i = 0; i < br.busStops.size(); i++) {
                        BusStop bs = br.busStops.get(i);
                        JSONObject stop = gmbStop_obj.getJSONObject(String.valueOf(bs.stop));
                        bs.company = br.company;
                        bs.name_tc = stop.getString("chi_name");
                        bs.name_en = stop.getString("eng_name");
                        // The stop object's "tdId" string is stored as macauStopId.
                        bs.macauStopId = stop.getString("tdId");
                        if (stop.has("location")) {
                            HRStaLocation loc = new HRStaLocation();
                            JSONObject loc_obj = stop.getJSONObject("location");
                            loc.setLatitude(loc_obj.getDouble("latitude"));
                            loc.setLongitude(loc_obj.getDouble("longitude"));
                            bs.setLatlng(loc);
                        }
                        List knownStops = AppUtils.stopList;
                        // A stop is added to the shared list only when that list is non-null and
                        // non-empty and no entry is accepted by StopMatcher(bs, 2), so an empty
                        // shared list stays empty.
                        if (knownStops != null && !knownStops.isEmpty() && AppUtils.stopList.stream().noneMatch(
                                new StopMatcher(bs, 2))) {
                            AppUtils.stopList.add(bs);
                        }
                        stopList.add(bs);
                    }
                    // A new list holding the same, now updated, stop objects replaces busStops.
                    br.busStops = stopList;
                }
            }
        }
    }
}
