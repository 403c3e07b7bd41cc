// Stand-in for the transport open-data HTTP APIs the app calls (KMB, Citybus, NLB, green minibus,
// MTR, light rail, MTR bus, Sun Ferry, the 1823 public holiday calendar and the government
// notification service): a small local HTTP server on 127.0.0.1. The app's URLs are rewritten from
// https://<host>/<path>?<query> to http://127.0.0.1:<port>/<host>/<path>?<query>. Every answer is
// computed from replacement/transport.json on the class path; ETAs follow from the current time
// (Hong Kong time), each service leaving its first stop every "headway" minutes from "phase"
// minutes past midnight and taking "stopMinutes" from stop to stop, round the clock.
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

public final class TransportServer {
    private static final ZoneOffset HK = ZoneOffset.ofHours(8);
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ssxxx";
    private static final String ISO_COMPACT = "yyyy-MM-dd'T'HH:mm:ssxx";
    private static final String PLAIN = "yyyy-MM-dd HH:mm:ss";
    // The minibus ETA parser reads an offset without a colon.
    private static final String MINIBUS_ETA = "yyyy-MM-dd'T'HH:mm:ss.SSSxx";
    private static final String UTF8_JSON = "application/json; charset=utf-8";
    // Feeds whose parsers re-decode the body from ISO-8859-1 are sent without a charset.
    private static final String BARE_JSON = "application/json";
    private static final int ETA_COUNT = 3;

    private static HttpServer server;
    private static JSONObject data;

    private TransportServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            data = load();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", TransportServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "transport-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        return port();
    }

    /** The bound port, or -1 when the server is not running. */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("transport server on http://127.0.0.1:" + port + "/");
    }

    private static JSONObject load() throws IOException {
        try (InputStream in = TransportServer.class.getClassLoader().getResourceAsStream("replacement/transport.json")) {
            if (in == null) {
                throw new IOException("replacement/transport.json not on the class path");
            }
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
            for (int i = 0; i < path.length; i++) {
                path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (body.trim().startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    query.put(key, json.getString(key));
                }
            }
            reply = route(path, query, System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        if (reply == null) {
            reply = new Reply(404, "text/plain", "Not Found");
        }
        System.err.println("[transport] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** path[0] is the original host; null means 404. */
    private static Reply route(String[] path, Map<String, String> query, long now) throws JSONException {
        String rest = String.join("/", Arrays.copyOfRange(path, 1, path.length));
        switch (path[0]) {
            case "data.etabus.gov.hk":
                return rest.startsWith("v1/transport/kmb/") ? kmb(rest.substring(17).split("/"), now) : null;
            case "rt.data.gov.hk":
                if (rest.startsWith("v2/transport/citybus/")) {
                    return citybus(rest.substring(21).split("/"), now);
                }
                if (rest.equals("v2/transport/nlb/route.php")) {
                    return "list".equals(query.get("action")) ? nlbRoutes() : null;
                }
                if (rest.equals("v2/transport/nlb/stop.php")) {
                    return nlbStops(query, now);
                }
                if (rest.startsWith("v1.1/transport/batch/stop-eta/")) {
                    return stopEtas(rest.substring(30).split("/"), query, now);
                }
                if (rest.startsWith("v1.1/transport/batch/stop-route/nlb/")) {
                    return nlbStopRoutes(rest.substring(36), query);
                }
                if (rest.equals("v1/transport/mtr/getSchedule.php")) {
                    return mtr(query.get("line"), query.get("sta"), now);
                }
                if (rest.equals("v1/transport/mtr/lrt/getSchedule")) {
                    return lightRail(query.get("station_id"), now);
                }
                if (rest.equals("v1/transport/mtr/bus/getSchedule")) {
                    return mtrBus(query.get("routeName"), now);
                }
                return null;
            case "data.etagmb.gov.hk":
                return minibus(path, now);
            case "www.1823.gov.hk":
                return rest.equals("common/ical/tc.json") ? holidays() : null;
            case "ogcmn.one.gov.hk":
                return notices(path, now);
            case "www.sunferry.com.hk":
                return rest.equals("eta") || rest.equals("eta/") ? ferry(query.get("route"), now) : null;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- schedule and formats

    /** The next count times (epoch seconds) a vehicle of the service reaches stop index. */
    private static long[] arrivals(JSONObject service, int index, long now, int count) throws JSONException {
        // Every service runs with no delays, skipped trips or service hours, so a stop always gets
        // the full count of upcoming vehicles, where the live feeds can return fewer or none.
        long headway = service.getInt("headway") * 60L;
        long offset = (service.optInt("phase") + (long) index * service.getInt("stopMinutes")) * 60L;
        long first = now + Math.floorMod(offset - (now + HK.getTotalSeconds()), headway);
        long[] times = new long[count];
        for (int i = 0; i < count; i++) {
            times[i] = first + i * headway;
        }
        return times;
    }

    /** The service in its second direction, which runs half a headway later. */
    private static JSONObject reverse(JSONObject service) throws JSONException {
        return new JSONObject(service.toString()).put("phase", service.optInt("phase") + service.getInt("headway") / 2);
    }

    /** Epoch seconds at which the vehicle reaching stop index at time arrival left the first stop. */
    private static long departure(JSONObject service, int index, long arrival) throws JSONException {
        return arrival - (long) index * service.getInt("stopMinutes") * 60L;
    }

    private static String time(long epochSecond, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochSecond(epochSecond).atOffset(HK));
    }

    private static Reply json(JSONObject body) {
        return new Reply(200, UTF8_JSON, body.toString());
    }

    private static JSONObject feed(String type, long now) throws JSONException {
        return new JSONObject().put("type", type).put("version", "1.0").put("generated_timestamp", time(now, ISO));
    }

    private static int indexOf(JSONArray list, String id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getString(i).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** The point a fraction of the way between two stop rows, whose lat and lng sit at latIndex. */
    private static JSONObject between(JSONArray from, JSONArray to, int latIndex, double fraction) throws JSONException {
        double lat = from.getDouble(latIndex) + (to.getDouble(latIndex) - from.getDouble(latIndex)) * fraction;
        double lng = from.getDouble(latIndex + 1) + (to.getDouble(latIndex + 1) - from.getDouble(latIndex + 1)) * fraction;
        return new JSONObject().put("latitude", Math.round(lat * 1e6) / 1e6).put("longitude", Math.round(lng * 1e6) / 1e6);
    }

    // ---------------------------------------------------------------- KMB and Citybus

    private static Reply kmb(String[] s, long now) throws JSONException {
        JSONObject kmb = data.getJSONObject("kmb");
        JSONObject stops = kmb.getJSONObject("stops");
        JSONArray list = new JSONArray();
        switch (s[0]) {
            case "stop":
                if (s.length == 1) {
                    for (Iterator<String> ids = stops.keys(); ids.hasNext(); ) {
                        list.put(kmbStop(stops, ids.next()));
                    }
                    return json(feed("StopList", now).put("data", list));
                }
                return stops.has(s[1]) ? json(feed("Stop", now).put("data", kmbStop(stops, s[1]))) : null;
            // Any route, bound or service type after "route" is ignored and the whole list comes
            // back, whereas the public KMB API answers route/{route}/{direction}/{service_type}
            // with that one route.
            case "route":
                for (JSONObject route : routes(kmb)) {
                    for (String bound : new String[]{"O", "I"}) {
                        JSONArray orig = route.getJSONArray(bound.equals("O") ? "orig" : "dest");
                        JSONArray dest = route.getJSONArray(bound.equals("O") ? "dest" : "orig");
                        list.put(new JSONObject().put("route", route.getString("route")).put("bound", bound)
                                .put("service_type", route.getString("service_type"))
                                .put("orig_en", orig.getString(2)).put("orig_tc", orig.getString(0)).put("orig_sc", orig.getString(1))
                                .put("dest_en", dest.getString(2)).put("dest_tc", dest.getString(0)).put("dest_sc", dest.getString(1)));
                    }
                }
                return json(feed("RouteList", now).put("data", list));
            case "route-stop":
                if (s.length < 4) {
                    return null;
                }
                String bound = s[2].equals("inbound") ? "I" : "O";
                for (JSONObject route : routes(kmb)) {
                    if (route.getString("route").equals(s[1]) && route.getString("service_type").equals(s[3])) {
                        JSONArray ids = route.getJSONArray(bound);
                        for (int i = 0; i < ids.length(); i++) {
                            list.put(new JSONObject().put("route", s[1]).put("bound", bound).put("service_type", s[3])
                                    .put("seq", String.valueOf(i + 1)).put("stop", ids.getString(i)));
                        }
                    }
                }
                return json(feed("RouteStopList", now).put("data", list));
            case "eta":
                return s.length < 4 ? null : json(feed("ETA", now).put("data", busEtas("KMB", kmb, s[1], s[2], s[3], now)));
            case "stop-eta":
                return s.length < 2 ? null : json(feed("StopETA", now).put("data", busEtas("KMB", kmb, s[1], null, null, now)));
            // Paths the public KMB API serves that are not listed above, such as route-eta, get a
            // 404 here.
            default:
                return null;
        }
    }

    private static JSONObject kmbStop(JSONObject stops, String id) throws JSONException {
        JSONArray stop = stops.getJSONArray(id);
        return new JSONObject().put("stop", id).put("name_en", stop.getString(2)).put("name_tc", stop.getString(0))
                .put("name_sc", stop.getString(1)).put("lat", String.valueOf(stop.getDouble(3))).put("long", String.valueOf(stop.getDouble(4)));
    }

    private static Reply citybus(String[] s, long now) throws JSONException {
        JSONObject ctb = data.getJSONObject("ctb");
        JSONObject stops = ctb.getJSONObject("stops");
        boolean known = s.length > 1 && s[1].equalsIgnoreCase("ctb");
        String type = s[0].equals("eta") ? "ETA" : s[0].equals("route-stop") ? "RouteStop" : s[0].equals("route") ? "Route" : "Stop";
        JSONObject reply = feed(type, now).put("version", "2.0");
        JSONArray list = new JSONArray();
        switch (s[0]) {
            case "route":
                for (JSONObject route : known ? routes(ctb) : new JSONObject[0]) {
                    if (s.length > 2 && !route.getString("route").equals(s[2])) {
                        continue;
                    }
                    JSONArray orig = route.getJSONArray("orig");
                    JSONArray dest = route.getJSONArray("dest");
                    list.put(new JSONObject().put("co", "CTB").put("route", route.getString("route"))
                            .put("orig_tc", orig.getString(0)).put("orig_en", orig.getString(2))
                            .put("dest_tc", dest.getString(0)).put("dest_en", dest.getString(2))
                            .put("orig_sc", orig.getString(1)).put("dest_sc", dest.getString(1))
                            .put("data_timestamp", time(now, ISO)));
                }
                return json(reply.put("data", list));
            case "route-stop":
                if (s.length < 4) {
                    return null;
                }
                String bound = s[3].equals("inbound") ? "I" : "O";
                for (JSONObject route : known ? routes(ctb) : new JSONObject[0]) {
                    if (route.getString("route").equals(s[2])) {
                        JSONArray ids = route.getJSONArray(bound);
                        for (int i = 0; i < ids.length(); i++) {
                            list.put(new JSONObject().put("co", "CTB").put("route", s[2]).put("dir", bound).put("seq", i + 1)
                                    .put("stop", ids.getString(i)).put("data_timestamp", time(now, ISO)));
                        }
                    }
                }
                return json(reply.put("data", list));
            case "stop":
                if (s.length < 2) {
                    return null;
                }
                JSONObject stop = new JSONObject();
                if (stops.has(s[1])) {
                    JSONArray row = stops.getJSONArray(s[1]);
                    stop.put("stop", s[1]).put("name_tc", row.getString(0)).put("name_en", row.getString(2))
                            .put("name_sc", row.getString(1)).put("lat", String.valueOf(row.getDouble(3)))
                            .put("long", String.valueOf(row.getDouble(4))).put("data_timestamp", time(now, ISO));
                }
                return json(reply.put("data", stop));
            case "eta":
                if (s.length < 4) {
                    return null;
                }
                return json(reply.put("data", known ? busEtas("CTB", ctb, s[2], s[3], null, now) : list));
            default:
                return null;
        }
    }

    private static JSONObject[] routes(JSONObject operator) throws JSONException {
        return objects(operator.getJSONArray("routes"));
    }

    private static JSONObject[] objects(JSONArray list) throws JSONException {
        JSONObject[] objects = new JSONObject[list.length()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = list.getJSONObject(i);
        }
        return objects;
    }

    /** ETA rows of KMB ("KMB") or Citybus ("CTB") at a stop; route and service type null = all. */
    private static JSONArray busEtas(String co, JSONObject operator, String stop, String routeNo, String serviceType, long now) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject route : routes(operator)) {
            if ((routeNo != null && !routeNo.equals(route.getString("route")))
                    || (serviceType != null && !serviceType.equals(route.optString("service_type")))) {
                continue;
            }
            for (String bound : new String[]{"O", "I"}) {
                int index = indexOf(route.getJSONArray(bound), stop);
                // A vehicle does not stop for passengers at its last stop.
                if (index < 0 || index == route.getJSONArray(bound).length() - 1) {
                    continue;
                }
                JSONArray dest = route.getJSONArray(bound.equals("O") ? "dest" : "orig");
                JSONObject service = bound.equals("O") ? route : reverse(route);
                long[] times = arrivals(service, index, now, ETA_COUNT);
                for (int i = 0; i < times.length; i++) {
                    boolean scheduled = departure(service, index, times[i]) > now;
                    JSONObject row = new JSONObject().put("co", co).put("route", route.getString("route")).put("dir", bound);
                    if (co.equals("KMB")) {
                        row.put("service_type", route.getInt("service_type"));
                    }
                    row.put("seq", index + 1);
                    if (co.equals("CTB")) {
                        row.put("stop", stop);
                    }
                    // KMB marks a bus that has not yet left its first stop as scheduled.
                    boolean remark = scheduled && co.equals("KMB");
                    // Apart from the scheduled-bus remark for KMB, remarks are always empty, so no
                    // row carries the live feeds' notes on delays or diversions.
                    rows.put(row.put("dest_tc", dest.getString(0)).put("dest_sc", dest.getString(1)).put("dest_en", dest.getString(2))
                            .put("eta_seq", i + 1).put("eta", time(times[i], ISO))
                            .put("rmk_tc", remark ? "原定班次" : "").put("rmk_sc", remark ? "原定班次" : "")
                            .put("rmk_en", remark ? "Scheduled Bus" : "").put("data_timestamp", time(now, ISO)));
                }
            }
        }
        return rows;
    }

    /** batch/stop-eta/{ctb|nlb}/{stop}?lang=zh-hant|zh-hans: every route's ETA rows at a stop, dest in that language. */
    private static Reply stopEtas(String[] s, Map<String, String> query, long now) throws JSONException {
        if (s.length < 2) {
            return null;
        }
        JSONArray rows;
        if (s[0].equalsIgnoreCase("ctb")) {
            rows = busEtas("CTB", data.getJSONObject("ctb"), s[1], null, null, now);
        } else if (s[0].equalsIgnoreCase("nlb")) {
            rows = nlbEtas(s[1], now);
        } else {
            return null;
        }
        String dest = "zh-hans".equals(query.get("lang")) ? "dest_sc" : "dest_tc";
        for (int i = 0; i < rows.length(); i++) {
            rows.getJSONObject(i).put("dest", rows.getJSONObject(i).getString(dest));
        }
        return json(new JSONObject().put("data", rows));
    }

    // ---------------------------------------------------------------- NLB

    private static Reply nlbRoutes() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject route : routes(data.getJSONObject("nlb"))) {
            JSONArray name = route.getJSONArray("name");
            list.put(new JSONObject().put("routeId", route.getString("routeId")).put("routeNo", route.getString("routeNo"))
                    .put("routeName_c", name.getString(0)).put("routeName_s", name.getString(1)).put("routeName_e", name.getString(2))
                    .put("overnightRoute", 0).put("specialRoute", 0));
        }
        return json(new JSONObject().put("routes", list));
    }

    /** stop.php?action=list&routeId= and action=estimatedArrivals (routeId, stopId in the JSON body or the query). */
    private static Reply nlbStops(Map<String, String> query, long now) throws JSONException {
        String action = query.getOrDefault("action", "");
        JSONObject route = null;
        for (JSONObject candidate : routes(data.getJSONObject("nlb"))) {
            if (candidate.getString("routeId").equals(query.get("routeId"))) {
                route = candidate;
            }
        }
        JSONArray stops = route == null ? new JSONArray() : route.getJSONArray("stops");
        if (action.equals("list")) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < stops.length(); i++) {
                JSONArray stop = stops.getJSONArray(i);
                list.put(new JSONObject().put("stopId", stop.getString(0)).put("stopName_c", stop.getString(1))
                        .put("stopName_s", stop.getString(2)).put("stopName_e", stop.getString(3))
                        .put("latitude", String.valueOf(stop.getDouble(4))).put("longitude", String.valueOf(stop.getDouble(5)))
                        .put("fare", String.valueOf(stop.getDouble(6))).put("fareHoliday", String.valueOf(stop.getDouble(7)))
                        .put("someDepartureObserveOnly", 0));
            }
            return json(new JSONObject().put("stops", list));
        }
        if (action.equals("estimatedArrivals")) {
            JSONArray list = new JSONArray();
            int index = -1;
            for (int i = 0; i < stops.length(); i++) {
                if (stops.getJSONArray(i).getString(0).equals(query.get("stopId"))) {
                    index = i;
                }
            }
            if (index >= 0 && index < stops.length() - 1) {
                for (long arrival : arrivals(route, index, now, ETA_COUNT)) {
                    // routeVariantName is always empty, noGPS 0 and wheelChair 1 for each arrival,
                    // where the public NLB feed reports these per bus.
                    list.put(new JSONObject().put("estimatedArrivalTime", time(arrival, PLAIN))
                            .put("routeVariantName", "").put("departed", departure(route, index, arrival) <= now ? 1 : 0)
                            .put("noGPS", 0).put("wheelChair", 1).put("generateTime", time(now, PLAIN)));
                }
            }
            return json(new JSONObject().put("estimatedArrivals", list).put("message", ""));
        }
        return null;
    }

    /** ETA rows of every NLB route at a stop; they carry no co, which the app reads as NLB. */
    private static JSONArray nlbEtas(String stopId, long now) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject route : routes(data.getJSONObject("nlb"))) {
            JSONArray stops = route.getJSONArray("stops");
            JSONArray dest = stops.getJSONArray(stops.length() - 1);
            for (int index = 0; index < stops.length() - 1; index++) {
                if (!stops.getJSONArray(index).getString(0).equals(stopId)) {
                    continue;
                }
                for (long arrival : arrivals(route, index, now, ETA_COUNT)) {
                    // The remark stands for estimatedArrivals' departed 0: the bus has not left its first stop.
                    String remark = departure(route, index, arrival) > now ? "原定班次" : "";
                    rows.put(new JSONObject().put("route", route.getString("routeNo")).put("seq", index + 1)
                            .put("dest_tc", dest.getString(1)).put("dest_sc", dest.getString(2)).put("dest_en", dest.getString(3))
                            .put("eta", time(arrival, ISO)).put("rmk_tc", remark).put("rmk_sc", remark)
                            .put("data_timestamp", time(now, ISO)));
                }
            }
        }
        return rows;
    }

    private static Reply nlbStopRoutes(String stopId, Map<String, String> query) throws JSONException {
        int name = "zh-hans".equals(query.get("lang")) ? 1 : "en".equals(query.get("lang")) ? 2 : 0;
        JSONArray list = new JSONArray();
        for (JSONObject route : routes(data.getJSONObject("nlb"))) {
            JSONArray stops = route.getJSONArray("stops");
            for (int i = 0; i < stops.length(); i++) {
                if (stops.getJSONArray(i).getString(0).equals(stopId)) {
                    list.put(new JSONObject().put("routeId", route.getString("routeId")).put("route", route.getString("routeNo"))
                            .put("routeName", route.getJSONArray("name").getString(name)));
                }
            }
        }
        return json(new JSONObject().put("data", list));
    }

    // ---------------------------------------------------------------- green minibus

    private static Reply minibus(String[] path, long now) throws JSONException {
        JSONObject gmb = data.getJSONObject("gmb");
        JSONObject stops = gmb.getJSONObject("stops");
        JSONObject reply = feed("", now);
        String kind = path.length > 1 ? path[1] : "";
        if (kind.equals("route-stop") && path.length == 4) {
            JSONObject direction = gmbDirection(path[2], path[3]);
            if (direction == null) {
                return null;
            }
            JSONArray ids = direction.getJSONArray("stops");
            JSONArray list = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONArray stop = stops.getJSONArray(ids.getString(i));
                list.put(new JSONObject().put("stop_seq", i + 1).put("stop_id", Long.parseLong(ids.getString(i)))
                        .put("name_tc", stop.getString(0)).put("name_sc", stop.getString(1)).put("name_en", stop.getString(2)));
            }
            return json(reply.put("type", "RouteStop").put("data", new JSONObject().put("data_timestamp", time(now, ISO)).put("route_stops", list)));
        }
        if (kind.equals("stop") && path.length == 3 && stops.has(path[2])) {
            JSONArray stop = stops.getJSONArray(path[2]);
            // Every minibus stop is enabled with no remarks, and every minibus ETA has null
            // remarks, so no stop closure or special note is ever shown.
            JSONObject wgs84 = new JSONObject().put("latitude", stop.getDouble(3)).put("longitude", stop.getDouble(4));
            return json(reply.put("type", "Stop").put("data", new JSONObject().put("coordinates", new JSONObject().put("wgs84", wgs84))
                    .put("enabled", true).put("remarks_tc", JSONObject.NULL).put("remarks_sc", JSONObject.NULL).put("remarks_en", JSONObject.NULL)));
        }
        if (kind.equals("eta") && path.length > 3) {
            JSONArray list = new JSONArray();
            for (JSONObject route : routes(gmb)) {
                JSONArray directions = route.getJSONArray("directions");
                for (int d = 0; d < directions.length(); d++) {
                    JSONObject direction = directions.getJSONObject(d);
                    JSONArray ids = direction.getJSONArray("stops");
                    for (int i = 0; i < ids.length() - 1; i++) {
                        boolean wanted = path[2].equals("stop")
                                ? ids.getString(i).equals(path[3])
                                : path.length == 6 && path[3].equals(route.getString("route_id")) && path[4].equals(direction.getString("route_seq"))
                                && path[5].equals(String.valueOf(i + 1));
                        if (wanted) {
                            list.put(minibusEtas(d == 0 ? route : reverse(route), direction, i, now));
                        }
                    }
                }
            }
            reply.put("type", "ETA").put("generated_timestamp", time(now, MINIBUS_ETA)).put("data", list);
            return new Reply(200, BARE_JSON, reply.toString());
        }
        return null;
    }

    private static JSONObject gmbDirection(String routeId, String routeSeq) throws JSONException {
        for (JSONObject route : routes(data.getJSONObject("gmb"))) {
            JSONArray directions = route.getJSONArray("directions");
            for (int d = 0; d < directions.length(); d++) {
                if (route.getString("route_id").equals(routeId) && directions.getJSONObject(d).getString("route_seq").equals(routeSeq)) {
                    return directions.getJSONObject(d);
                }
            }
        }
        return null;
    }

    private static JSONObject minibusEtas(JSONObject route, JSONObject direction, int index, long now) throws JSONException {
        JSONArray etas = new JSONArray();
        long[] times = arrivals(route, index, now, ETA_COUNT);
        for (int i = 0; i < times.length; i++) {
            etas.put(new JSONObject().put("eta_seq", i + 1).put("diff", (times[i] - now) / 60)
                    .put("timestamp", time(times[i], MINIBUS_ETA))
                    .put("remarks_tc", JSONObject.NULL).put("remarks_sc", JSONObject.NULL).put("remarks_en", JSONObject.NULL));
        }
        return new JSONObject().put("route_id", route.getLong("route_id")).put("route_seq", direction.getInt("route_seq"))
                .put("stop_seq", index + 1).put("enabled", true).put("eta", etas);
    }

    // ---------------------------------------------------------------- MTR, light rail, MTR bus

    private static Reply mtr(String lineCode, String station, long now) throws JSONException {
        // isdelay is always N and status 1 for a known line and station, since this server has no
        // notion of MTR delays or disruption.
        JSONObject reply = new JSONObject().put("status", 1).put("message", "successful").put("isdelay", "N")
                .put("sys_time", time(now, PLAIN)).put("curr_time", time(now, PLAIN));
        for (JSONObject line : objects(data.getJSONObject("mtr").getJSONArray("lines"))) {
            JSONArray stations = line.getJSONArray("stations");
            int index = indexOf(stations, String.valueOf(station));
            if (!line.getString("code").equals(lineCode) || index < 0) {
                continue;
            }
            int last = stations.length() - 1;
            JSONObject entry = new JSONObject().put("curr_time", time(now, PLAIN)).put("sys_time", time(now, PLAIN));
            if (index < last) {
                entry.put("UP", trains(line, index, stations.getString(last), "1", now));
            }
            if (index > 0) {
                entry.put("DOWN", trains(reverse(line), last - index, stations.getString(0), "2", now));
            }
            return new Reply(200, BARE_JSON, reply.put("data", new JSONObject().put(lineCode + "-" + station, entry)).toString());
        }
        return new Reply(200, BARE_JSON, reply.put("status", 0).put("message", "The contents are empty!").put("data", new JSONObject()).toString());
    }

    private static JSONArray trains(JSONObject line, int index, String dest, String platform, long now) throws JSONException {
        JSONArray list = new JSONArray();
        long[] times = arrivals(line, index, now, 4);
        for (int i = 0; i < times.length; i++) {
            // Each train is marked valid with source "-", and up trains always use platform 1 and
            // down trains platform 2, whatever platforms the station really uses.
            list.put(new JSONObject().put("seq", String.valueOf(i + 1)).put("dest", dest).put("plat", platform)
                    .put("time", time(times[i], PLAIN)).put("ttnt", String.valueOf((times[i] - now) / 60))
                    .put("valid", "Y").put("source", "-"));
        }
        return list;
    }

    private static Reply lightRail(String station, long now) throws JSONException {
        JSONObject lrt = data.getJSONObject("lrt");
        JSONObject names = lrt.getJSONObject("stations");
        JSONArray platforms = new JSONArray();
        for (JSONObject route : routes(lrt)) {
            String[] bounds = {"outbound", "inbound"};
            for (int b = 0; b < bounds.length; b++) {
                JSONArray ids = route.getJSONArray(bounds[b]);
                int index = indexOf(ids, String.valueOf(station));
                if (index < 0 || index == ids.length() - 1) {
                    continue;
                }
                JSONArray dest = names.getJSONArray(ids.getString(ids.length() - 1));
                JSONObject service = b == 0 ? route : reverse(route);
                JSONArray list = new JSONArray();
                for (long arrival : arrivals(service, index, now, ETA_COUNT)) {
                    long minutes = (arrival - now) / 60;
                    long trip = departure(service, index, arrival) / (route.getInt("headway") * 60L);
                    // Train length alternates between two cars and one by the parity of the trip's
                    // departure slot, not by any real consist, and every row is a departure ("D")
                    // with stop and special set to 0.
                    list.put(new JSONObject().put("train_length", trip % 2 == 0 ? 2 : 1).put("arrival_departure", "D")
                            .put("dest_en", dest.getString(1)).put("dest_ch", dest.getString(0))
                            .put("time_en", minutes == 0 ? "Arriving" : minutes + " min")
                            .put("time_ch", minutes == 0 ? "即將抵達" : minutes + " 分鐘")
                            .put("route_no", route.getString("route")).put("stop", 0).put("special", 0));
                }
                platforms.put(new JSONObject().put("platform_id", b + 1).put("route_list", list));
            }
        }
        return json(new JSONObject().put("status", platforms.length() > 0 ? 1 : 0).put("system_time", time(now, PLAIN))
                .put("platform_list", platforms));
    }

    private static Reply mtrBus(String routeName, long now) throws JSONException {
        // routeStatus is always empty and no remark is given, so no route status notice is ever
        // sent.
        JSONObject reply = new JSONObject().put("routeName", routeName).put("routeStatus", "").put("routeStatusColour", "")
                .put("routeStatusTime", time(now, "yyyy/MM/dd HH:mm")).put("routeStatusRemarkTitle", JSONObject.NULL)
                .put("routeStatusRemarkContent", JSONObject.NULL).put("status", "0");
        JSONArray busStops = new JSONArray();
        for (JSONObject route : routes(data.getJSONObject("mtrbus"))) {
            if (!route.getString("route").equals(routeName)) {
                continue;
            }
            JSONArray stops = route.getJSONArray("stops");
            long step = route.getInt("stopMinutes") * 60L;
            for (int index = 0; index < stops.length(); index++) {
                JSONArray buses = new JSONArray();
                for (long arrival : arrivals(route, index, now, 2)) {
                    long start = departure(route, index, arrival);
                    long headway = route.getInt("headway") * 60L;
                    JSONObject location = new JSONObject().put("latitude", 0).put("longitude", 0);
                    if (start <= now) {
                        int from = (int) ((now - start) / step);
                        // A bus not yet out of its first stop is placed at 0, 0, and one under way
                        // is put on the straight line between the two stops it is between, by the
                        // share of stopMinutes elapsed, rather than at a GPS position.
                        location = between(stops.getJSONArray(from), stops.getJSONArray(Math.min(from + 1, stops.length() - 1)), 3,
                                (double) ((now - start) % step) / step);
                    }
                    String seconds = String.valueOf(arrival - now);
                    // Bus ids come from the departure slot, cycling through 500 to 519, and name
                    // no real vehicle; isDelayed is always 0 and there is never a remark.
                    buses.put(new JSONObject().put("busId", String.valueOf(500 + Math.floorMod(start / headway, 20)))
                            .put("lineRef", route.getString("lineRef"))
                            .put("arrivalTimeInSecond", seconds).put("arrivalTimeText", (arrival - now) / 60 + " 分鐘")
                            .put("departureTimeInSecond", seconds).put("departureTimeText", (arrival - now) / 60 + " 分鐘")
                            .put("busLocation", location).put("isScheduled", start > now ? "1" : "0").put("isDelayed", "0")
                            .put("busRemark", JSONObject.NULL));
                }
                busStops.put(new JSONObject().put("busStopId", stops.getJSONArray(index).getString(0))
                        .put("isSuspended", "0").put("bus", buses));
            }
        }
        return json(reply.put("busStop", busStops));
    }

    // ---------------------------------------------------------------- ferry

    private static Reply ferry(String code, long now) throws JSONException {
        JSONObject ferry = data.getJSONObject("ferry");
        JSONObject piers = ferry.getJSONObject("piers");
        JSONArray list = new JSONArray();
        for (JSONObject route : routes(ferry)) {
            for (String bound : new String[]{"1", "2"}) {
                JSONObject direction = route.getJSONObject(bound);
                if (code != null && !code.isEmpty() && !code.equals(direction.getString("code"))) {
                    continue;
                }
                JSONArray orig = route.getJSONArray(bound.equals("1") ? "orig" : "dest");
                JSONArray dest = route.getJSONArray(bound.equals("1") ? "dest" : "orig");
                JSONArray from = piers.getJSONArray(direction.getJSONArray("piers").getString(0));
                JSONArray to = piers.getJSONArray(direction.getJSONArray("piers").getString(1));
                JSONObject service = new JSONObject(route.toString()).put("phase", direction.getInt("phase"));
                long journey = service.getInt("stopMinutes") * 60L;
                long headway = service.getInt("headway") * 60L;
                JSONArray vessels = route.getJSONArray("vessels");
                // Sailings under way give an arrival time and a position; the next two give their departure time.
                for (long arrival : arrivals(service, 1, now, 2)) {
                    long start = arrival - journey;
                    JSONObject row = new JSONObject().put("routecode", direction.getString("code"))
                            .put("route_tc", orig.getString(0) + " - " + dest.getString(0))
                            .put("route_en", orig.getString(1) + " - " + dest.getString(1))
                            .put("vesselcode", vessels.getString((int) Math.floorMod(start / headway, (long) vessels.length())));
                    if (start <= now) {
                        // A sailing under way is placed on the straight line between its two piers
                        // by the share of the journey time elapsed, not at a reported position.
                        JSONObject position = between(from, to, 2, (double) (now - start) / journey);
                        list.put(row.put("eta", time(arrival, "HH:mm")).put("depart_time", time(start, "HH:mm"))
                                .put("lat", position.getDouble("latitude")).put("lng", position.getDouble("longitude")));
                    }
                }
                for (long start : arrivals(service, 0, now, 2)) {
                    list.put(new JSONObject().put("routecode", direction.getString("code"))
                            .put("route_tc", orig.getString(0) + " - " + dest.getString(0))
                            .put("route_en", orig.getString(1) + " - " + dest.getString(1))
                            .put("eta", JSONObject.NULL).put("depart_time", time(start, "HH:mm"))
                            .put("lat", JSONObject.NULL).put("lng", JSONObject.NULL)
                            .put("vesselcode", vessels.getString((int) Math.floorMod(start / headway, (long) vessels.length()))));
                }
            }
        }
        return new Reply(200, BARE_JSON, new JSONObject().put("generated_timestamp", time(now, ISO_COMPACT)).put("data", list).toString());
    }

    // ---------------------------------------------------------------- holidays and notices

    private static Reply holidays() throws JSONException {
        JSONArray events = new JSONArray();
        JSONArray days = data.getJSONArray("holidays");
        // Holidays are only the dates listed in the data file, each a one-day all-day event, so
        // any other date is never a holiday.
        for (int i = 0; i < days.length(); i++) {
            String day = days.getJSONArray(i).getString(0);
            String next = LocalDate.parse(day, DateTimeFormatter.BASIC_ISO_DATE).plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
            JSONObject date = new JSONObject().put("value", "DATE");
            events.put(new JSONObject().put("dtstart", new JSONArray().put(day).put(date))
                    .put("dtend", new JSONArray().put(next).put(date)).put("transp", "TRANSPARENT")
                    .put("uid", day + "_" + i + "@1823.gov.hk").put("summary", days.getJSONArray(i).getString(1)));
        }
        JSONObject calendar = new JSONObject().put("prodid", "-//1823 Call Centre//Hong Kong Public Holidays//TC")
                .put("version", "2.0").put("calscale", "GREGORIAN").put("x-wr-timezone", "Asia/Hong_Kong")
                .put("x-wr-calname", "香港公眾假期").put("vevent", events);
        return new Reply(200, BARE_JSON, new JSONObject().put("vcalendar", new JSONArray().put(calendar)).toString());
    }

    /** /ogcmn/service/noti/list/{tc|sc} and /ogcmn/service/noti/detail/{id}, both JSONP. */
    private static Reply notices(String[] path, long now) throws JSONException {
        if (path.length != 6 || !path[1].equals("ogcmn") || !path[2].equals("service") || !path[3].equals("noti")) {
            return null;
        }
        JSONArray notices = data.getJSONArray("notices");
        // Times are whole hours back from now, so every request of the same hour agrees.
        long hour = now / 3600 * 3600 * 1000;
        if (path[4].equals("list") && (path[5].equals("tc") || path[5].equals("sc"))) {
            int language = path[5].equals("tc") ? 0 : 1;
            JSONArray list = new JSONArray();
            for (int i = 0; i < notices.length(); i++) {
                JSONObject notice = notices.getJSONObject(i);
                // Notices are fixed texts from the data file, dated a set number of hours before
                // the current hour, so their age and expiry move with the clock instead of being
                // fixed dates.
                long start = hour - notice.getInt("hoursAgo") * 3600_000L;
                list.put(new JSONObject().put("id", notice.getInt("id")).put("subject", notice.getJSONArray("subject").getString(language))
                        .put("schedule_ts", start).put("exp_ts", start + notice.getInt("validHours") * 3600_000L)
                        .put("source_id", notice.getString("source_id")));
            }
            return new Reply(200, "application/javascript; charset=utf-8", "NotiList(" + new JSONObject().put("notifications", list) + ");");
        }
        for (int i = 0; path[4].equals("detail") && i < notices.length(); i++) {
            JSONObject notice = notices.getJSONObject(i);
            if (String.valueOf(notice.getInt("id")).equals(path[5])) {
                long start = hour - notice.getInt("hoursAgo") * 3600_000L;
                JSONObject detail = new JSONObject().put("id", notice.getInt("id"))
                        .put("subject_tc", notice.getJSONArray("subject").getString(0))
                        .put("subject_sc", notice.getJSONArray("subject").getString(1))
                        .put("msg_tc", message(notice.getJSONArray("body").getJSONArray(0)))
                        .put("msg_sc", message(notice.getJSONArray("body").getJSONArray(1)))
                        .put("schedule_ts", start).put("exp_ts", start + notice.getInt("validHours") * 3600_000L)
                        .put("source_id", notice.getString("source_id"));
                return new Reply(200, "application/javascript; charset=utf-8", "NotiDetail(" + detail + ");");
            }
        }
        return null;
    }

    /** The message text as the service sends it: a JSON string {type:"R", body:[{type, val[, alt]}]}. */
    private static String message(JSONArray parts) throws JSONException {
        JSONArray body = new JSONArray();
        for (int i = 0; i < parts.length(); i++) {
            JSONArray part = parts.getJSONArray(i);
            JSONObject item = new JSONObject().put("type", part.getString(0)).put("val", part.getString(1));
            if (part.length() > 2) {
                item.put("alt", part.getString(2));
            }
            body.put(item);
        }
        return new JSONObject().put("type", "R").put("body", body).toString();
    }
}
