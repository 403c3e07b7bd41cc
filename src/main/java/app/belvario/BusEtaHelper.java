/*
 * Loads and displays transit data for one screen. loadRouteStops and loadEta switch on the route's
 * company code and either send a company-specific EtaService request or read the route lists, stop
 * lists and JSON held in AppUtils, returning results through callbacks. showEtaList chains loadEta
 * into one of six row builders, each inflating a caller-given layout into the view's eta_holder.
 * maxEtaCount sets both how many rows are kept and which display variant is drawn. countdownMode
 * and timeFormat, set once in the constructor from the "nextBus" preferences, decide whether a row
 * shows minutes or a clock time. Static lookups find related or cached routes, and the remaining
 * members build map markers, ask for location permission and open the stop, region and notice
 * views.
 */
package app.belvario;

import android.Manifest;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.concurrency.a_2;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRLineSta;
import com.ralriria.nextbus.service.EtaService;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.ralriria.nextbus.service.ListMergeCallback;
import com.ralriria.nextbus.service.RouteMatcher;
import com.ralriria.nextbus.service.TimetableListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.BusStopListener;
import app.callback.EtaCallback;
import app.callback.ListCallback;
import app.callback.StopListCallback;
import app.callback.TokenCallback;
import app.filter.MultiCallback;
import app.job.TaskRunner;
import app.nextbus.stop.StopFilter;
import app.setting.listener.CallbackRouter;
import app.setting.listener.OptionDialogListener;
import app.setting.listener.StopActionDialogListener;
import app.util2.AppUtils;
import callback.EtaResultCallback;
import nextbus.parse.BannerAdLoader;
import nextbus.parse.BusArrivalPoller;
import nextbus.parse.BusDataParser;
import nextbus.parse.NativeAdLoader;
import nextbus.parse.RegionChangeListener;
import nextbus.parse.RouteStopsCallback;
import nextbus.parse.SettingsClickListener;
import nextbus.parse.StopsResultHandler;

/**
 * Per-screen helper: loads a route's stops and a stop's ETAs by company, draws ETA rows, and
 * shows the stop, region and permission dialogs. Lookups read the shared caches in AppUtils.
 */
public final class BusEtaHelper {
    /**
     * Context for inflating rows, resolving strings and colours, and showing toasts and dialogs;
     * it is also passed to the listeners built here.
     */
    public final FragmentActivity host;
    public final EtaService service;
    public final BannerAdLoader callback;
    /**
     * The "nextBus" preferences file, read for language, region and countdown mode.
     */
    public final SharedPreferences prefs;
    // 1 shows minutes until arrival, any other value the clock time.
    public int countdownMode = 1;
    /**
     * Used only when countdownMode is not 1, to print an ETA's real estimated time as 24-hour
     * hours and minutes.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Reads countdownMode once, so a later change to the stored preference reaches only helpers
     * built after it.
     */
    public BusEtaHelper(FragmentActivity activity, EtaService service, BannerAdLoader callback) {
        this.host = activity;
        this.service = service;
        this.callback = callback;
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
        this.prefs = activity.getSharedPreferences("nextBus", 0);
        try {
            // A value stored under another type makes getInt throw, and the default is kept.
            countdownMode = prefs.getInt("countdown", 1);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Falls back to "zh-Hants" when nothing is saved. The value goes into every ETA link and into
     * the {language} placeholder of route links.
     */
    private String language() {
        return prefs.getString("language", "zh-Hants");
    }

    /**
     * Loads the stops of a route by company and passes them to the callback, or null on failure.
     * Companies without a stop source of their own use the stops the route (or its cached copy)
     * carries.
     */
    public void loadRouteStops(BusRoute route, EtaCallback callback) {
        switch (route.getCompany()) {
            // Company 5 builds its path from route number, direction and service type; e.g. route
            // "1", bound "O", service type "1" ends the path with "1/outbound/1".
            case 5 -> {
                // Only a bound of exactly "I" is inbound.
                String url = "https://data.etabus.gov.hk/v1/transport/kmb/route-stop/" + route.getRoute() + "/"
                        + ("I".equals(route.getBound()) ? "inbound" : "outbound") + "/" + route.getService_type();
                // The third argument is the handler's mode: 0 here, 1 for companies 8 and 3.
                StopsResultHandler handler = new StopsResultHandler(this, callback, 0);
                // The response listener and the MultiCallback error listener both get the same
                // handler.
                service.requestQueue.add(new StringRequest(url, new a_2(service, route, handler, 4)::onResponse,
                        new MultiCallback(15, service, handler)));
            }
            // Circular routes also fetch the opposite bound, which RouteStopsCallback appends.
            case 6, 7 -> service.fetchCtbRouteStops(route.getCompany(), route.getRoute(), route.getBound(),
                    new RouteStopsCallback(this, callback, route.dest_tc != null && route.dest_tc.contains(host.getString(R.string.circular)),
                            new ArrayList(), route), null);
            // Company 8 passes the whole route to the service rather than its separate fields.
            case 8 -> service.fetchNlbStops(route, new StopsResultHandler(this, callback, 1));
            // Each stop's location is looked up on its own by CallbackRouter kind 15.
            case 11 -> service.fetchRouteStops(route, new CallbackRouter(this, callback, route, new ArrayList(), 15), new NativeAdLoader(this));
            case 3 -> {
                // Light rail stops come only from Firestore.
                FirebaseDataService data = AppUtils.languageListener;
                // This early return never calls the callback, so a caller must not wait on it when
                // Firebase cannot be used.
                if (AppUtils.isCannotUseFirebase(host) || data == null) {
                    Toast.makeText(host, host.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reads document "3" of collection "bus" and hands the route number and bound to
                // CallbackRouter with kind 11.
                data.firestore.collection("bus").document("3").get().addOnCompleteListener(
                        new CallbackRouter(data, new StopsResultHandler(this, callback, 1), route.getRoute(), route.getBound(), 11));
            }
            default -> {
                // Every company not listed above relies on the stops carried by the route object
                // itself.
                List<BusStop> stops = route.getBusStops();
                if (stops == null || stops.isEmpty()) {
                    // A route without stops falls back to the cached copy with the same number and
                    // bound.
                    BusRoute cached = findCachedRoute(route);
                    if (cached == null) {
                        Toast.makeText(host, host.getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    } else if (cached.getBusStops() != null && !cached.getBusStops().isEmpty()) {
                        callback.onStopsLoaded(cached.getBusStops());
                        return;
                    }
                    // Reached after the toast when there is no cached route, and without a toast
                    // when the cached copy has no stops either, so this branch always answers the
                    // callback.
                    callback.onStopsLoaded(null);
                    return;
                }
                // Company 9 stops may arrive without a name; they are filled from the cached stop
                // list when one exists.
                if (route.getCompany() == 9 && AppUtils.stopList != null) {
                    // fill missing pier names and locations from the cached stop list
                    for (BusStop stop : stops) {
                        if (stop.name_tc == null) {
                            // Matches on company 9 and equal stop id, taking the first hit. Its
                            // location and name are written onto the route's own stop objects, so
                            // the route keeps them afterwards.
                            BusStop cached = (BusStop) AppUtils.stopList.stream()
                                    .filter(s -> ((BusStop) s).company == 9 && ((BusStop) s).stop.equals(stop.stop)).findFirst().orElse(null);
                            if (cached != null) {
                                stop.latlng = cached.latlng;
                                stop.name_tc = cached.name_tc;
                            }
                        }
                    }
                }
                // Stops that were already named, or found no match, are passed on unchanged.
                callback.onStopsLoaded(stops);
            }
        }
    }

    /**
     * Picks the ETA source by company and passes the ETA list to the callback. maxEtaCount above
     * 3 asks for every route at the stop where the source tells the two apart.
     */
    public void loadEta(BusRoute route, BusStop stop, int maxEtaCount, ListCallback callback) {
        // Read on every call, so a language change applies to the next request without rebuilding
        // the helper.
        String lang = language();
        // Lets the fetchers that take an EtaResultCallback report to the caller's ListCallback.
        EtaResultCallback result = callback::onResult;
        switch (route.getCompany()) {
            case 11 -> {
                // The GMB request takes a list of favourites, so the route and stop are wrapped as
                // one.
                BusFavourite favourite = new BusFavourite();
                favourite.setRoute(route);
                favourite.setStop(stop);
                // Only the GMB path passes the ListCallback directly; every other path goes
                // through the adapter.
                service.fetchEtaList(new ArrayList(List.of(favourite)), route.getEtaLink(stop.getStop(), lang), callback);
            }
            // Company 1 sends the bound along with the link, apart from the stop.
            case 1 -> service.fetchMtrEtas(route.getBound(), route.getEtaLink(stop.getStop(), lang), result);
            case 3 -> service.fetchLrEtas(route, route.getEtaLink(stop.getStop(), lang), result);
            // Company 4 builds its link from the route number instead of the stop id; the stop
            // goes to the fetcher separately.
            case 4 -> service.fetchKBusEtas(route.getEtaLink(route.getRoute(), lang), route, stop, result);
            case 9 -> {
                // The detailed list (above 3) takes precedence over the operator checks below.
                if (maxEtaCount > 3) {
                    // The detailed list asks for every route at the pier.
                    BusRoute allRoutes = copyRouteWithBound(route, route.bound);
                    allRoutes.route = "*";
                    service.fetchEtas(allRoutes, stop, allRoutes.getEtaLink(stop.getStop(), true, lang), result);
                } else if ("SUNF".equals(route.co) || "CKS".equals(route.co)) {
                    service.fetchLinkEtas(route, stop, route.getEtaLink(stop.stop, lang), result);
                } else if ("HKKF".equals(route.co)) {
                    service.fetchHkkfEtas(route, stop, route.getEtaLink(stop.stop, lang), result);
                } else {
                    service.fetchEtas(route, stop, route.getEtaLink(stop.getStop(), false, lang), result);
                }
            }
            // Scheduled departures from the timetable, within the next hour.
            case 17 -> {
                FirebaseDataService data = AppUtils.languageListener;
                BusDataParser parser = data.busHelper;
                // The merge callback wraps the adapter, and the same instance is passed to both
                // branches below.
                ListMergeCallback merge = new ListMergeCallback(new ArrayList(), result, 3);
                // With a cached token the timetable is parsed at once. Otherwise the "TD/Ferry"
                // document is read first, and TimetableListener gets the same parser, service,
                // route and stop.
                if (!data.cachedToken.isEmpty()) {
                    merge.onResult(parser.getStopEtas(service, data.cachedToken, route, stop.getStop()));
                } else {
                    data.firestore.collection("TD").document("Ferry").get().addOnCompleteListener(
                            new TimetableListener(data, merge, parser, service, route, stop.getStop(), 1));
                }
            }
            default -> {
                // Company 8 uses a posted request with an empty stop id only for views of 3 rows
                // or fewer; its detailed list takes the shared path below.
                if (route.getCompany() == 8 && maxEtaCount <= 3) {
                    service.postEtaRequest(route, stop, route.getEtaLink("", lang), result);
                    return;
                }
                // The boolean asks for every route at the stop when maxEtaCount is above 3.
                String link = route.getEtaLink(stop.getStop(), maxEtaCount > 3, lang);
                // A company without an ETA source has no link.
                if (link == null) {
                    callback.onResult(null);
                    return;
                }
                // ETA links of the route and its joint routes/stops are joined with ";"
                StringBuilder url = new StringBuilder(link);
                // A joint route is used only when the stop also has a joint stop, and its link
                // uses the overload without the all-routes flag.
                if (route.getJointBusRoute() != null && stop.getJointBusStop() != null) {
                    url.append(";").append(route.getJointBusRoute().getEtaLink(stop.getJointBusStop().getStop(), lang));
                }
                if (stop.getJointBusStops() != null) {
                    for (BusStop jointStop : stop.getJointBusStops()) {
                        // A bare route of the joint stop's company builds that stop's link.
                        BusRoute jointRoute = new BusRoute();
                        jointRoute.setCompany(jointStop.getCompany());
                        url.append(";").append(jointRoute.getEtaLink(jointStop.getStop(), maxEtaCount > 3, lang));
                    }
                }
                // The route number is passed apart from the joined url.
                service.fetchBusEtas(route.getRoute(), url.toString(), route, stop, result);
            }
        }
    }

    /**
     * Share text of the ETAs of a route at a stop, sent through the share sheet.
     */
    public void handleResult(List etas, BusStop stop, BusRoute route) {
        new a_2(this, stop, route, 25).onResult(etas);
    }

    /**
     * Loads ETAs and fills the view's eta_holder with one row per ETA, inflated from layout.
     * maxEtaCount also picks the display: 1 a single line, 3 the compact card, above 3 the
     * detailed list. callback receives the raw list first, when it is non-null.
     */
    public void showEtaList(View view, int layout, BusRoute route, BusStop stop, int maxEtaCount, ListCallback callback) {
        // Runs when the ETA request answers. The holder is cleared first, so each refresh replaces
        // the rows instead of adding to them.
        loadEta(route, stop, maxEtaCount, etas -> {
            LinearLayout holder = view.findViewById(R.id.eta_holder);
            holder.removeAllViews();
            // A null list skips the raw callback, but the builders below still draw a no-data row
            // for it.
            if (etas != null && callback != null) {
                callback.onResult(etas);
            }
            // Unchecked: the list is treated as BusETAData rows from here on.
            List<BusETAData> list = etas;
            switch (route.getCompany()) {
                case 11 -> addGmbRows(holder, layout, list, maxEtaCount);
                case 1 -> addMtrRows(view, holder, layout, route, stop, list, maxEtaCount);
                case 3 -> addLrtRows(holder, layout, list, maxEtaCount);
                // Companies 4 and 9 share the builder that puts vehicle distance and number on the
                // platform label.
                case 4, 9 -> addVehicleRows(holder, layout, route, stop, list, maxEtaCount);
                default -> {
                    // The same company-8 split as in loadEta, so the rows match the source that
                    // produced them.
                    if (route.getCompany() == 8 && maxEtaCount <= 3) {
                        addNlbRows(holder, layout, route, list, maxEtaCount);
                    } else {
                        addBusRows(holder, layout, route, list, maxEtaCount);
                    }
                }
            }
        });
    }

    /**
     * With a null parent, the root's layout_ attributes are not applied until the row is added to
     * the holder.
     */
    private View inflate(int layout) {
        return LayoutInflater.from(host).inflate(layout, null, false);
    }

    // Countdown minutes or the clock time of a row with positive minutes.
    private String timeText(BusETAData eta) {
        // Called only for positive minutes; e.g. 5 minutes gives "5" in mode 1, or the estimated
        // clock time such as "14:05" in any other mode.
        return countdownMode == 1 ? String.valueOf(eta.getMinutes()) : timeFormat.format(eta.getRealEstimatedDateTime());
    }

    /**
     * Clock mode always leaves the unit blank for positive minutes. A remark shows only in the
     * compact card and only when the list holds a single ETA.
     */
    private void setUnit(TextView unit, BusETAData eta, List<BusETAData> etas, int maxEtaCount) {
        if (eta.getMinutes() > 0 && countdownMode == 1) {
            unit.setText(R.string.minutes);
        } else if (maxEtaCount == 3 && etas.size() == 1 && eta.isHasRemark()) {
            unit.setText(eta.getRemark());
        } else {
            unit.setText("");
        }
    }

    private int colour(int id) {
        return ContextCompat.getColor(host, id);
    }

    private void addGmbRows(LinearLayout holder, int layout, List<BusETAData> etas, int maxEtaCount) {
        if (etas != null) {
            // Counts only rows actually added, so skipped remark rows do not use up the limit.
            int count = 0;
            for (BusETAData eta : etas) {
                // The detailed list skips remark-only rows without a destination.
                if (maxEtaCount > 3 && eta.isHasRemark() && (eta.dest == null || eta.dest.isEmpty())) {
                    continue;
                }
                View item = inflate(layout);
                TextView minute = item.findViewById(R.id.minutetv);
                // Minutes of 0, or -1 without a remark, fall through to the arriving text; the
                // compact card uses the long form.
                if (eta.getMinutes() > 0) {
                    minute.setText(timeText(eta));
                } else if (eta.getMinutes() == -1 && eta.isHasRemark()) {
                    minute.setText(R.string.warning_icon);
                } else {
                    minute.setText(maxEtaCount == 3 ? R.string.arriving : R.string.arriving_short);
                }
                // Remark-only rows (-1 with a remark) and rows with isOrigFreq set keep the
                // layout's default colour.
                if ((eta.getMinutes() != -1 || !eta.isHasRemark()) && !eta.isOrigFreq()) {
                    minute.setTextColor(colour(R.color.KTLcolor));
                }
                setUnit(item.findViewById(R.id.unittv), eta, etas, maxEtaCount);
                ((TextView) item.findViewById(R.id.route_tv)).setText(eta.getRoute());
                ((TextView) item.findViewById(R.id.dest_tv)).setText(eta.getDest());
                // Every variant except the compact card shows a tinted bus logo.
                if (maxEtaCount != 3) {
                    ImageView logo = item.findViewById(R.id.logo_iv);
                    logo.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                    logo.setImageTintList(ColorStateList.valueOf(colour(R.color.KTLcolor)));
                }
                item.findViewById(R.id.car_iv).setVisibility(View.GONE);
                if (maxEtaCount > 3 && eta.isHasRemark()) {
                    showPlatform(item, eta.getRemark(), colour(R.color.DRLcolor));
                }
                holder.addView(item);
                // E.g. with maxEtaCount 3 and five ETAs, the loop stops after the third added row.
                if (++count >= maxEtaCount) {
                    break;
                }
            }
        }
        // The no-data row is added only for a null or empty list.
        if (etas == null || etas.isEmpty()) {
            addNoDataRow(holder, layout);
        }
    }

    private void showPlatform(View item, String text, int background) {
        TextView platform = item.findViewById(R.id.platform_tv);
        platform.setVisibility(View.VISIBLE);
        platform.setText(text);
        platform.setBackgroundColor(background);
    }

    /**
     * Matches by station code and returns the first hit, or null.
     */
    private static HRLineSta findStation(List<HRLineSta> stations, String code) {
        return stations.stream().filter(s -> s.getNameList().getCode().equals(code)).findFirst().orElse(null);
    }

    /**
     * Null when no line list is cached or no line has the code.
     */
    private static HRLine findLine(String code) {
        return AppUtils.lineList == null ? null
                : (HRLine) AppUtils.lineList.stream().filter(l -> ((HRLine) l).getCode().equals(code)).findFirst().orElse(null);
    }

    /**
     * The destination station name, with the via station when it lies on the same side of this
     * station as the destination; the code itself when a station is not found.
     */
    private String mtrDest(List<HRLineSta> stations, BusETAData eta, BusStop stop) {
        // Station order decides the side. E.g. here at order 5 with destination 10: a via station
        // at 7 is named, while one at 3 is not.
        HRLineSta dest = findStation(stations, eta.getDest());
        HRLineSta here = findStation(stations, stop.getStop());
        // Without both stations on the collected lines the raw destination code is shown.
        if (dest == null || here == null) {
            return eta.getDest();
        }
        String name = dest.getNameList().getChi_name();
        if (eta.getViaSta() != null && !eta.getViaSta().isEmpty()) {
            HRLineSta via = findStation(stations, eta.getViaSta());
            if (via != null && ((dest.getOrder() < here.getOrder() && here.getOrder() > via.getOrder())
                    || (dest.getOrder() > here.getOrder() && here.getOrder() < via.getOrder()))) {
                // The via string is placed between the two Chinese names.
                name += host.getString(R.string.via) + via.getNameList().getChi_name();
            }
        }
        return name;
    }

    private void addMtrRows(View view, LinearLayout holder, int layout, BusRoute route, BusStop stop, List<BusETAData> etas, int maxEtaCount) {
        // Set only when a row is actually added, which decides the no-data row below.
        boolean found = false;
        if (etas != null) {
            List<HRLineSta> stations = new ArrayList<>();
            // route.co is tested with contains, so each line whose code appears anywhere in it
            // adds its stations. They are merged into one list for the lookups in mtrDest.
            if (AppUtils.lineList != null && route.getCo() != null) {
                for (Object line : AppUtils.lineList) {
                    if (route.getCo().contains(((HRLine) line).getCode())) {
                        stations.addAll(((HRLine) line).getStas());
                    }
                }
            }
            int count = 0;
            for (BusETAData eta : etas) {
                // Rows without a destination are skipped and do not count toward the limit.
                if (eta.getDest() == null) {
                    continue;
                }
                View item = inflate(layout);
                TextView minute = item.findViewById(R.id.minutetv);
                if (eta.getMinutes() > 0) {
                    minute.setText(timeText(eta));
                } else {
                    minute.setText(R.string.arriving_short);
                }
                // Every row is highlighted, scheduled or not.
                minute.setTextColor(colour(R.color.KTLcolor));
                setUnit(item.findViewById(R.id.unittv), eta, etas, maxEtaCount);
                HRLine line = findLine(eta.getRoute());
                // The route's own colour wins; otherwise the colour of the ETA's line. A bad
                // colour string leaves the defaults.
                try {
                    // When the route has no colour and no line matches, the null line throws here
                    // as well; the catch then leaves the platform label and logo at their layout
                    // defaults.
                    int lineColour = Color.parseColor(route.colour != null && !route.colour.isEmpty() ? route.colour : line.getColour());
                    if (maxEtaCount > 3) {
                        showPlatform(item, eta.getPlatform(), lineColour);
                    }
                    if (maxEtaCount != 3) {
                        ImageView logo = item.findViewById(R.id.logo_iv);
                        logo.setImageResource(R.drawable.ic_baseline_subway_24);
                        logo.setImageTintList(ColorStateList.valueOf(lineColour));
                    }
                } catch (Exception ignored) {
                }
                // Without collected stations the raw destination code is shown.
                String dest = stations.isEmpty() ? eta.getDest() : mtrDest(stations, eta, stop);
                // A single line puts the destination into the row's description instead.
                if (maxEtaCount == 1) {
                    ((TextView) view.findViewById(R.id.favourite_dest)).setText(String.format("%s %s", host.getString(R.string.to), dest));
                } else {
                    ((TextView) item.findViewById(R.id.dest_tv)).setText(dest);
                }
                if (line != null) {
                    ((TextView) item.findViewById(R.id.route_tv)).setText(line.getChi_name());
                }
                item.findViewById(R.id.car_iv).setVisibility(View.GONE);
                // Rows over an hour away are not shown but still count toward the limit.
                if (!eta.getDest().isEmpty() && eta.getMinutes() <= 60) {
                    holder.addView(item);
                    found = true;
                }
                // Counted before the visibility check, so e.g. with a limit of 3 and the first
                // three rows all beyond an hour, nothing is shown and the no-data row follows.
                if (++count >= maxEtaCount) {
                    break;
                }
            }
        }
        // Also covers a null list. The single-line card writes the text into the minutes field;
        // other variants write it into the destination and hide the platform label of the detailed
        // list.
        if (!found) {
            View item = inflate(layout);
            TextView noData;
            if (maxEtaCount == 1) {
                noData = item.findViewById(R.id.minutetv);
            } else {
                if (maxEtaCount > 3) {
                    item.findViewById(R.id.platform_tv).setVisibility(View.GONE);
                }
                noData = item.findViewById(R.id.dest_tv);
            }
            item.findViewById(R.id.unittv).setVisibility(View.GONE);
            noData.setText(R.string.no_data);
            // The size is in sp, the default unit of setTextSize.
            noData.setTextSize(14);
            ((ImageView) item.findViewById(R.id.logo_iv)).setImageResource(R.drawable.ic_baseline_subway_24);
            item.findViewById(R.id.car_iv).setVisibility(View.GONE);
            holder.addView(item);
        }
    }

    /**
     * No count is kept: every ETA gets a row, except that the single-line card stops after the
     * first.
     */
    private void addLrtRows(LinearLayout holder, int layout, List<BusETAData> etas, int maxEtaCount) {
        if (etas != null) {
            for (BusETAData eta : etas) {
                View item = inflate(layout);
                TextView minute = item.findViewById(R.id.minutetv);
                if (eta.getMinutes() > 0) {
                    minute.setText(timeText(eta));
                } else if (eta.getRemark() != null && !eta.getRemark().isEmpty()) {
                    // Outside the compact card a long remark is cut to its characters 1 to 3.
                    minute.setText(maxEtaCount == 3 || eta.getRemark().length() <= 3 ? eta.getRemark() : eta.getRemark().substring(1, 4));
                } else {
                    minute.setText(maxEtaCount == 3 ? R.string.arriving : R.string.arriving_short);
                }
                minute.setTextColor(colour(R.color.KTLcolor));
                ((TextView) item.findViewById(R.id.unittv)).setText(eta.getMinutes() > 0 && countdownMode == 1 ? host.getString(R.string.minutes) : "");
                // The row is added before its logo is set; the views are still changed through the
                // same references.
                holder.addView(item);
                ImageView logo = item.findViewById(R.id.logo_iv);
                // A car value of 2 picks the double-car icon; any other value picks the single
                // car.
                int carIcon = eta.getCar() == 2 ? R.drawable.ic_baseline_cars_24 : R.drawable.ic_baseline_car_24;
                if (maxEtaCount == 3) {
                    logo.setVisibility(View.VISIBLE);
                    logo.setImageResource(carIcon);
                } else if (maxEtaCount > 1) {
                    logo.setImageResource(R.drawable.ic_baseline_tram_24);
                    logo.setImageTintList(ColorStateList.valueOf(colour(R.color.LRcolor)));
                }
                // Only the detailed list fills in route, destination and platform, and shows the
                // car icon next to the row.
                if (maxEtaCount > 3) {
                    ((TextView) item.findViewById(R.id.route_tv)).setText(eta.getRoute());
                    ((TextView) item.findViewById(R.id.dest_tv)).setText(eta.getDest());
                    showPlatform(item, eta.getPlatform(), colour(R.color.LRcolor));
                    ImageView car = item.findViewById(R.id.car_iv);
                    car.setVisibility(View.VISIBLE);
                    car.setImageResource(carIcon);
                }
                if (maxEtaCount == 1) {
                    break;
                }
            }
        }
        if (etas == null || etas.isEmpty()) {
            addNoDataRow(holder, layout);
        }
    }

    /**
     * MTR bus (4) and ferry (9) rows: the vehicle's distance to the stop and its number go on the
     * platform label.
     */
    private void addVehicleRows(LinearLayout holder, int layout, BusRoute route, BusStop stop, List<BusETAData> etas, int maxEtaCount) {
        boolean ferry = route.getCompany() == 9;
        if (etas != null) {
            int count = 0;
            for (BusETAData eta : etas) {
                // The detailed list skips remark rows without a route number; these do not count
                // toward the limit.
                if (maxEtaCount > 3 && eta.isHasRemark() && (eta.getRoute() == null || eta.getRoute().isEmpty())) {
                    continue;
                }
                View item = inflate(layout);
                TextView minute = item.findViewById(R.id.minutetv);
                if (eta.getMinutes() > 0) {
                    minute.setText(timeText(eta));
                } else if (etas.size() == 1 && eta.isHasRemark()) {
                    minute.setText(R.string.warning_icon);
                } else {
                    // The compact card uses the long arriving text unless the route has a joint
                    // route.
                    minute.setText(maxEtaCount == 3 && route.getJointBusRoute() == null ? R.string.arriving : R.string.arriving_short);
                }
                // Ferry rows are highlighted even when they carry a remark; bus rows are not.
                if ((ferry || !eta.isHasRemark()) && !eta.isOrigFreq()) {
                    minute.setTextColor(colour(R.color.KTLcolor));
                }
                setUnit(item.findViewById(R.id.unittv), eta, etas, maxEtaCount);
                ((TextView) item.findViewById(R.id.route_tv)).setText(eta.getRoute());
                // A ferry remark goes in brackets after the destination.
                ((TextView) item.findViewById(R.id.dest_tv)).setText(ferry && eta.remark != null && !eta.remark.isEmpty()
                        ? String.format("%s(%s)", eta.dest, eta.remark) : eta.getDest());
                item.findViewById(R.id.car_iv).setVisibility(View.GONE);
                // Distance needs both the vehicle's and the stop's coordinates and is marked "~"
                // as approximate.
                String distance = eta.getLatlng() == null || stop.getLatlng() == null ? null : "~" + AppUtils.formatDistance(host,
                        AppUtils.distanceMeters(eta.getLatlng().getLatitude(), eta.getLatlng().getLongitude(),
                                stop.getLatlng().getLatitude(), stop.getLatlng().getLongitude()));
                // E.g. a distance and car number give "~distance" and the number on two lines;
                // either one alone is shown by itself; neither gives null.
                String label = distance != null && eta.getCarNo() != null ? distance + "\n" + eta.getCarNo()
                        : distance != null ? distance : eta.getCarNo();
                showPlatform(item, label, colour(R.color.KCRcolor));
                if (label == null) {
                    // INVISIBLE keeps the label's space so that rows stay aligned.
                    item.findViewById(R.id.platform_tv).setVisibility(View.INVISIBLE);
                }
                ImageView logo = item.findViewById(R.id.logo_iv);
                if (ferry && maxEtaCount != 3) {
                    // For ferries viaSta carries the operator colour.
                    logo.setImageResource(R.drawable.ic_baseline_directions_boat_24);
                    logo.setImageTintList(ColorStateList.valueOf(eta.viaSta != null && !eta.viaSta.isEmpty()
                            ? Color.parseColor(eta.viaSta) : colour(R.color.EALcolor)));
                } else if (!ferry && (maxEtaCount != 3 || route.getJointBusRoute() != null)) {
                    logo.setVisibility(View.VISIBLE);
                    logo.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                    logo.setImageTintList(ColorStateList.valueOf(colour(R.color.KCRcolor)));
                }
                holder.addView(item);
                if (++count >= maxEtaCount) {
                    break;
                }
            }
        }
        // The detailed list also gets a no-data row when every ETA was skipped by the route check
        // above.
        if (etas == null || etas.isEmpty() || (holder.getChildCount() == 0 && maxEtaCount > 3)) {
            addNoDataRow(holder, layout);
        }
    }

    /**
     * The message goes into the unit field, while the other fields keep their layout text.
     */
    private void addNoDataRow(LinearLayout holder, int layout) {
        View item = inflate(layout);
        ((TextView) item.findViewById(R.id.unittv)).setText(R.string.no_data);
        item.findViewById(R.id.car_iv).setVisibility(View.GONE);
        holder.addView(item);
    }

    private void addNlbRows(LinearLayout holder, int layout, BusRoute route, List<BusETAData> etas, int maxEtaCount) {
        if (etas != null) {
            int count = 0;
            String warning = host.getString(R.string.warning_icon);
            for (BusETAData eta : etas) {
                View item = inflate(layout);
                TextView minute = item.findViewById(R.id.minutetv);
                TextView unit = item.findViewById(R.id.unittv);
                if (eta.getMinutes() > 0) {
                    minute.setText(timeText(eta));
                } else if (etas.size() == 1 && eta.isHasRemark()) {
                    minute.setText(R.string.warning_icon);
                } else {
                    // The long arriving text is used only in the compact card, without a joint
                    // route, and for rows without the wheelchair mark.
                    minute.setText(maxEtaCount == 3 && route.getJointBusRoute() == null && !eta.hasWheelChair ? R.string.arriving : R.string.arriving_short);
                }
                // Only rows with isOrigFreq set keep the default colour.
                if (!eta.isOrigFreq()) {
                    minute.setTextColor(colour(R.color.KTLcolor));
                }
                // Cards of 2 or 3 rows mark a row with a remark by the warning sign.
                boolean mark = maxEtaCount > 1 && eta.getRemark() != null && !eta.getRemark().isEmpty();
                // The unit line joins "minutes" and the mark in countdown mode, shows only the
                // mark in clock mode, and for a lone remarked ETA shows the remark itself.
                if (eta.getMinutes() > 0 && countdownMode == 1) {
                    unit.setText(host.getString(R.string.minutes) + (mark ? " " + warning : ""));
                } else if (eta.getMinutes() > 0) {
                    unit.setText(mark ? " " + warning : "");
                } else if (etas.size() == 1 && eta.isHasRemark()) {
                    unit.setText(mark ? eta.getRemark() : "");
                } else {
                    unit.setText(mark ? warning : "");
                }
                ((TextView) item.findViewById(R.id.route_tv)).setText(eta.getRoute());
                ((TextView) item.findViewById(R.id.dest_tv)).setText(eta.getDest());
                if (maxEtaCount == 3) {
                    // The compact card uses the logo only for the wheelchair mark.
                    ImageView logo = item.findViewById(R.id.logo_iv);
                    logo.setVisibility(eta.hasWheelChair ? View.VISIBLE : View.GONE);
                    logo.setImageResource(R.drawable.ic_baseline_accessible_24);
                }
                holder.addView(item);
                if (++count >= maxEtaCount) {
                    break;
                }
            }
        }
        if (etas == null || etas.isEmpty()) {
            addNoDataRow(holder, layout);
        }
    }

    private void addBusRows(LinearLayout holder, int layout, BusRoute route, List<BusETAData> etas, int maxEtaCount) {
        if (etas != null) {
            int count = 0;
            for (BusETAData eta : etas) {
                View item = inflate(layout);
                TextView minute = item.findViewById(R.id.minutetv);
                // A row counts as remark-only when it has minutes of -1 and a remark; it then
                // shows the warning sign and is never highlighted.
                boolean remarkOnly = eta.getMinutes() == -1 && eta.isHasRemark();
                if (eta.getMinutes() > 0) {
                    minute.setText(timeText(eta));
                } else if (remarkOnly) {
                    minute.setText(R.string.warning_icon);
                } else {
                    minute.setText(maxEtaCount == 3 && route.getJointBusRoute() == null ? R.string.arriving : R.string.arriving_short);
                }
                // Companies 6 and 7 are highlighted even for scheduled rows.
                if (!remarkOnly && (eta.getCompany() == 6 || eta.getCompany() == 7 || !eta.isOrigFreq())) {
                    minute.setTextColor(colour(R.color.KTLcolor));
                }
                TextView unit = item.findViewById(R.id.unittv);
                if (eta.getMinutes() > 0 && countdownMode == 1) {
                    unit.setText(R.string.minutes);
                } else if (maxEtaCount == 3 && ((etas.size() == 1 && eta.isHasRemark()) || (remarkOnly && route.getJointBusRoute() == null))) {
                    unit.setText(eta.getRemark());
                } else {
                    unit.setText("");
                }
                ((TextView) item.findViewById(R.id.route_tv)).setText(eta.getRoute());
                ((TextView) item.findViewById(R.id.dest_tv)).setText(eta.getDest());
                // The detailed list uses car_iv for the wheelchair mark and puts any remark on the
                // platform label.
                if (maxEtaCount > 3) {
                    ImageView car = item.findViewById(R.id.car_iv);
                    car.setVisibility(eta.hasWheelChair ? View.VISIBLE : View.GONE);
                    car.setImageResource(R.drawable.ic_baseline_accessible_24);
                    if (eta.isHasRemark()) {
                        showPlatform(item, eta.getRemark(), colour(R.color.DRLcolor));
                    }
                }
                // The compact card shows the logo only for joint routes, where rows from different
                // companies need telling apart.
                if (maxEtaCount != 3 || route.getJointBusRoute() != null) {
                    ImageView logo = item.findViewById(R.id.logo_iv);
                    logo.setVisibility(View.VISIBLE);
                    setLogo(route, eta.getCompany(), logo);
                }
                holder.addView(item);
                if (++count >= maxEtaCount) {
                    break;
                }
            }
        }
        if (etas == null || etas.isEmpty()) {
            addNoDataRow(holder, layout);
        }
    }

    // The logo follows each row's own company, since joint stops mix companies in one list.
    private void setLogo(BusRoute route, int company, ImageView logo) {
        BusRoute companyRoute = new BusRoute();
        companyRoute.company = company;
        companyRoute.co = route.co;
        companyRoute.colour = route.colour;
        logo.setImageResource(company == 1 ? R.drawable.ic_baseline_subway_24 : company == 3 ? R.drawable.ic_baseline_tram_24
                : company == 9 ? R.drawable.ic_baseline_directions_boat_24 : R.drawable.ic_baseline_directions_bus_24);
        logo.setImageTintList(ColorStateList.valueOf(AppUtils.getRouteColour(host, companyRoute)));
    }

    /**
     * Passes the route information link to the callback as icon name, url with placeholders
     * filled, and "1" or "0" for a signed url; null when no entry of AppUtils.companiesJson lists
     * the route's company with a url.
     */
    public void fetchRouteLink(BusRoute route, TaskRunner callback) throws JSONException {
        // Entries are tried in order and the first one that lists the company, with a url, wins.
        JSONArray entries = AppUtils.companiesJson;
        if (entries != null) {
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                // Entries without a company list or a url are ignored.
                if (!entry.has("company") || !entry.has("url")) {
                    continue;
                }
                JSONArray companies = entry.getJSONArray("company");
                boolean listed = false;
                // Stops at the first matching company. A null route matches nothing, so the
                // callback gets null.
                for (int c = 0; c < companies.length() && !listed; c++) {
                    listed = route != null && companies.getInt(c) == route.getCompany();
                }
                if (!listed) {
                    continue;
                }
                String url = entry.getString("url");
                // A missing token flag counts as unsigned.
                boolean signed = entry.has("token") && entry.getBoolean("token");
                if (signed) {
                    // Whole seconds; the token hashes the route fields and the same timestamp.
                    long timestamp = System.currentTimeMillis() / 1000;
                    // The route fields and timestamp are joined with ", " and end in a fixed
                    // value; e.g. company 5, co "X", route "1", bound "O", service type "1" and
                    // time t give "5, X, 1, O, 1, t, " followed by that value.
                    String token = route.getCompany() + ", " + route.getCo() + ", " + route.getRoute() + ", " + route.getBound() + ", "
                            + route.getService_type() + ", " + timestamp + ", YOUR_ROUTE_INFO_SECRET";
                    // Added before the placeholders are replaced, with "&", so the entry's url is
                    // expected to already contain a query string.
                    url = String.format("%s&timestamp=%s&token=%s", url, timestamp, AppUtils.md5(token));
                }
                // String.valueOf turns null route fields into "null" in the url, and an entry
                // without an icon gives an empty icon name.
                callback.showLines(new String[]{entry.has("icon") ? entry.getString("icon") : "",
                        url.replace("{company}", String.valueOf(route.getCompany()))
                                .replace("{language}", language())
                                .replace("{district}", String.valueOf(route.getCo()))
                                .replace("{routeName}", String.valueOf(route.getRoute()))
                                .replace("{routeId}", String.valueOf(route.getBound()))
                                .replace("{routeSeq}", String.valueOf(route.getService_type())),
                        signed ? "1" : "0"});
                return;
            }
        }
        callback.showLines(null);
    }

    // The cached route list of the route's company, or null.
    private static List<BusRoute> companyRoutes(BusRoute route) {
        if (AppUtils.routeList == null) {
            return null;
        }
        return (List<BusRoute>) AppUtils.routeList.stream().filter(new RouteMatcher(route, 17)).findFirst().orElse(null);
    }

    /**
     * The opposite direction of a route in the cached route lists, or null. Companies 8 and 11
     * match by swapped origin and destination, the others by the opposite bound.
     */
    public static BusRoute findRelatedRoute(BusRoute route) {
        // A missing route number returns null before any list is searched.
        if (route == null || route.route == null) {
            return null;
        }
        List<BusRoute> routes = companyRoutes(route);
        if (routes == null) {
            return null;
        }
        // RouteMatcher kind 15 (swapped ends) serves companies 11 and 8, and kind 16 (opposite
        // bound) serves all others.
        int kind = route.getCompany() == 11 || route.getCompany() == 8 ? 15 : 16;
        return (BusRoute) routes.stream().filter(new RouteMatcher(route, kind)).findFirst().orElse(null);
    }

    /**
     * The cached route with the same route number and bound (and service type for 5 and 11), or
     * null.
     */
    public static BusRoute findCachedRoute(BusRoute route) {
        List<BusRoute> routes = companyRoutes(route);
        if (routes == null) {
            return null;
        }
        // RouteMatcher kind 18 does the number, bound and service-type match, and the first cached
        // route found wins.
        return (BusRoute) routes.stream().filter(new RouteMatcher(route, 18)).findFirst().orElse(null);
    }

    /**
     * Copies the identity and the Chinese and English ends only. Stops, joint routes and colour
     * stay as a new BusRoute has them.
     */
    public static BusRoute copyRouteWithBound(BusRoute route, String bound) {
        BusRoute copy = new BusRoute();
        copy.company = route.company;
        copy.route = route.route;
        copy.bound = bound;
        copy.service_type = route.service_type;
        copy.co = route.co;
        copy.orig_tc = route.orig_tc;
        copy.dest_tc = route.dest_tc;
        copy.orig_en = route.orig_en;
        copy.dest_en = route.dest_en;
        return copy;
    }

    /**
     * Stops whose names match the text with one variant character swapped, one swap per entry of
     * AppUtils.etaJson["zh-HK"]. A stop matched by several entries is listed once per entry.
     */
    public static List<BusStop> convertVariants(List<BusStop> stops, String text) throws JSONException {
        List<BusStop> result = new ArrayList<>();
        if (AppUtils.etaJson == null) {
            return result;
        }
        // Throws JSONException when the cached JSON has no "zh-HK" array.
        JSONArray variants = AppUtils.etaJson.getJSONArray("zh-HK");
        for (int i = 0; i < variants.length(); i++) {
            JSONObject variant = variants.getJSONObject(i);
            // Each entry whose original word appears in the text replaces every occurrence of that
            // word before filtering.
            if (text.contains(variant.getString("oriWord"))) {
                String swapped = text.replace(variant.getString("oriWord"), variant.getString("variantWord"));
                // StopFilter kind 13 matches stop names against the swapped text; results of all
                // entries are appended without removing duplicates.
                result.addAll((List<BusStop>) stops.stream().filter(new StopFilter(swapped, 13)).collect(Collectors.toList()));
            }
        }
        return result;
    }

    // Marker icon of a stop of the company.
    public static int getCompanyIcon(int company) {
        // Companies 11 and 15 share one icon; every code not listed uses the bus outline.
        return switch (company) {
            case 1 -> R.drawable.baseline_train_24;
            case 3 -> R.drawable.baseline_two_wheeler_24;
            case 9 -> R.drawable.baseline_directions_boat_24;
            case 11, 15 -> R.drawable.outline_tram_24;
            case 17 -> R.drawable.baseline_airport_shuttle_24;
            default -> R.drawable.outline_directions_bus_24;
        };
    }

    /**
     * Draws a drawable into a bitmap at its intrinsic size for a map marker. A tint of 0 means no
     * tint.
     */
    public BitmapDescriptor createMarkerIcon(int id, int tint) {
        // The drawable needs a positive intrinsic size, because Bitmap.createBitmap rejects a
        // width or height of zero or less.
        Drawable drawable = ResourcesCompat.getDrawable(host.getResources(), id, null);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        if (tint != 0) {
            // The tint is set before drawing so that it shows in the bitmap.
            DrawableCompat.setTint(drawable, tint);
        }
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(host, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a rationale dialog first when needed, then hands the location permission to the
     * callback. The dialog cannot be cancelled, so the callback always runs once.
     */
    public void requestLocationPermission(TokenCallback callback) {
        // Without a rationale to show, the callback runs at once with the permission name.
        if (ActivityCompat.shouldShowRequestPermissionRationale(host, Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(host)
                    .setTitle(R.string.location_permission_title)
                    .setMessage(R.string.location_permission_content)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> callback.onTokenReceived(Manifest.permission.ACCESS_FINE_LOCATION))
                    .setCancelable(false)
                    .show();
        } else {
            callback.onTokenReceived(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    // Menu for a route at a stop: favourite, map, share (StopActionDialogListener).
    public void showStopDialog(BusRoute route, BusStop stop, StopListCallback callback) {
        // The dialog is titled with the stop's Chinese name, and StopActionDialogListener mode 1
        // handles the chosen item.
        new AlertDialog.Builder(host).setTitle(stop.getName_tc())
                .setItems(R.array.stop_option, new StopActionDialogListener(this, route, stop, callback, 1)).show();
    }

    // Menu for a stop outside a route: favourite, map, share (OptionDialogListener).
    public void showStopItems(BusStop stop, BusStopListener listener) {
        // The same option list as showStopDialog, but handled by OptionDialogListener, which gets
        // the stop listener instead of a route.
        new AlertDialog.Builder(host).setTitle(stop.getName_tc())
                .setItems(R.array.stop_option, new OptionDialogListener(this, listener, stop, 1)).show();
    }

    public void showRegionDialog() {
        // Defaults to "HK"; the current value goes to RegionChangeListener so it can compare
        // against the choice.
        String region = prefs.getString("region", "HK");
        new AlertDialog.Builder(host).setTitle(R.string.region)
                .setSingleChoiceItems(new String[]{host.getString(R.string.region_hk), host.getString(R.string.region_mo)},
                        region.equals("MO") ? 1 : 0, new RegionChangeListener(this, region, 0))
                .show();
    }

    // Shows the saved region; the button opens the region dialog.
    public void bindRegionLabel(TextView label, ImageButton button) {
        // Any stored value other than "MO" is shown as the first region.
        label.setText(prefs.getString("region", "HK").equals("MO") ? R.string.region_mo : R.string.region_hk);
        button.setOnClickListener(new SettingsClickListener(this, 0));
    }

    // Shows the remote notice text.
    public void showNotice(TextView view) throws JSONException {
        // Throws JSONException when the remote config lacks "content_tc".
        view.setText(AppUtils.remoteConfig.getString("content_tc"));
        view.setVisibility(View.VISIBLE);
    }

    // Hides the notice until the remote config brings one, polling once a second.
    public void refreshView(TextView view) {
        // Hidden first, so the notice appears only once the poller finds content.
        view.setVisibility(View.GONE);
        Handler handler = new Handler(Looper.getMainLooper());
        // The poller gets the main-thread handler so it can post itself again on the UI thread.
        handler.post(new BusArrivalPoller(this, view, handler));
    }
}
