/*
 * Static helpers and shared state for the app: locale switching, version lookup, distance and time
 * formatting, route colours, department parsing, preference and Play services checks, MD5 hex
 * digests and nearest-stop search. Many helpers work through public static fields that other code
 * fills. getRouteColour reads routeList and lineList, loadDepartments reads departments, and
 * findNearestStop reads stopLimit. setLanguage clears the cached route, stop and line lists and,
 * when languageListener is set, passes it the chosen language. None of these fields is
 * synchronized here.
 */
package app.util2;

import app.filter.FilterPredicate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.Department;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.service.RouteMatcher;
import com.ralriria.nextbus.service.FirebaseDataService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppUtils {

    /**
     * When null, setLanguage still switches the locale but does not save the choice.
     */
    public static FirebaseDataService languageListener = null;

    public static String supportEmail = "support@mail.example";

    /**
     * Distance bound in metres for findNearestStop; a stop at this distance or farther is never
     * returned.
     */
    public static int stopLimit = 500;

    public static BusStop selectedStop = null;

    /**
     * getRouteColour treats the entries of routeList as lists of BusRoute and the entries of
     * lineList as HRLine.
     */
    public static List routeList = null;
    public static List stopList = null;
    public static List lineList = null;

    public static void setLanguage(String input, Resources resources){
        Locale l = new Locale(input);

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(l);
        // The new locale is written into the configuration of these Resources and applied with the
        // current display metrics.
        resources.updateConfiguration(configuration, displayMetrics);

        stopList = null;
        routeList = null;
        lineList = null;

        HashMap<String, Object> map = new HashMap<>();
        map.put("language", input);

        // The language code is saved under the "language" key.
        if(languageListener != null) languageListener.saveUserData(map);
    }

    public static String getAppVersion(Context context){
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // A failed package lookup is logged, and the version then falls back to "1.0".
        return info != null ? info.versionName : "1.0";
    }

    public static String formatDistance(Context context, double d){
        // Below 1000 rounded metres the value prints as whole metres. Otherwise it prints as
        // kilometres with one decimal, taken from the unrounded value. For example, 999.4 gives
        // "999" plus the metre label, while 999.6 rounds to 1000 and gives "1.0" plus the km
        // label. String.format uses the default locale, so the decimal mark can differ.
        int n = (int)Math.round(d);
        return n < 1000 ? String.format("%d%s", n, context.getResources().getString(R.string.label_unit_metre))
                : String.format("%.1f%s", (d / 1000), context.getResources().getString(R.string.label_unit_km));
    }

    public static int getRouteColour(Context context, BusRoute route){
        // A company code with no case below keeps this default colour.
        int colour = context.getColor(R.color.kmb_default);

        switch(route.getCompany()){
            case 6:
            case 16:
                colour = context.getColor(R.color.mtr_bus);
                break;
            case 4:
                colour = context.getColor(R.color.long_win_bus);
                break;
            case 8:
                colour = context.getColor(R.color.lo_ha_tsuen_bus);
                break;
            case 11:
                colour = context.getColor(R.color.shek_po_association_bus);
                break;
            case 3:
                colour = context.getColor(R.color.city_new_taxi);
                break;
            case 17:
                try {
                    // Takes the first routeList entry that FilterPredicate(15) accepts as a list,
                    // then the first route in it that RouteMatcher(route, 4) accepts, and parses
                    // that route's colour. No match, an empty list or any exception (including a
                    // null routeList) gives nr_default.
                    List list = (List) AppUtils.routeList.stream().filter(new FilterPredicate(15)).findFirst().orElse(null);
                    if (list == null || list.isEmpty()) colour = context.getColor(R.color.nr_default);
                    else {
                        BusRoute busRoute = (BusRoute) list.stream().filter(new RouteMatcher(route, 4)).findFirst().orElse(null);
                        colour = busRoute != null ? Color.parseColor(busRoute.colour) : context.getColor(R.color.nr_default);
                    }
                } catch (Exception ex) {
                    colour = context.getColor(R.color.nr_default);
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
                break;
            case 15:
                colour = context.getColor(R.color.company15_colour);
                break;
            case 1:
                // Needs both co and lineList. Otherwise, or when no line matches or parsing fails,
                // the kmb_default colour stays; a failure is logged with co as a custom key.
                if(route.co != null && AppUtils.lineList != null){
                    try {
                        HRLine line = (HRLine) AppUtils.lineList.stream().filter(new RouteMatcher(route, 3)).findFirst().orElse(null);
                        if(line != null) colour = Color.parseColor(line.colour);
                    }catch(Exception ex){
                        FirebaseCrashlytics.getInstance().setCustomKey("getCompanyColour_MTRCode", route.co);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
                break;
            case 9:
                // A colour set on the route wins over the reservable_new_taxi colour.
                colour = (route.colour !=null ? Color.parseColor(route.colour) : context.getColor(R.color.reservable_new_taxi));
                break;
            case 5:
                // A joint route wins over the co check. A route without co (a stop's "*" route)
                // takes the default colour.
                if(route.getJointBusRoute() != null)
                    colour = context.getColor(R.color.kmb_default);
                else if(String.valueOf(12).equals(route.getCo()))
                    colour = context.getColor(R.color.company15_colour);
                else colour = context.getColor(R.color.co_me);
                break;
        }

        return colour;
    }

    /**
     * The instant is moved by the device's current offset and then formatted in UTC, which gives
     * the device's wall time. On a device at UTC+8, time 0 prints 1970/01/01 08:00.
     */
    public static String formatTime(long time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // The offset is taken for the current moment, not for the given time.
        long timezone = calendar.getTimeZone().getOffset(date.getTime());

        // Only the instant of this calendar is read, and format prints in UTC, so its GMT+8 zone
        // does not change the output.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        c.setTimeInMillis(time);
        c.add(Calendar.MILLISECOND, (int)timezone);
        return format.format(c.getTime());
    }

    public static ArrayList loadDepartments() {
        // Returns null when departments is unset or empty. It also returns null when any entry
        // lacks code or name_tc or holds the wrong type, because the JSONException drops the whole
        // list.
        if(AppUtils.departments == null || AppUtils.departments.length() == 0) return null;
        ArrayList<Department> list;
        try {
            list = new ArrayList();

            for(int i = 0; i < AppUtils.departments.length(); ++i) {
                JSONObject obj = AppUtils.departments.getJSONObject(i);
                Department d = new Department();
                d.setCode(obj.getString("code"));
                d.setName_tc(obj.getString("name_tc"));
                // no_switch is optional and is set only when present.
                if(obj.has("no_switch")) d.setNoSwitch(obj.getBoolean("no_switch"));
                list.add(d);
            }
        } catch (JSONException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            return null;
        }
        return list;
    }

    public static final int distanceThreshold = 75;

    public static boolean prefsLoaded = false;
    public static boolean cannotUseFirebase = true;

    public static boolean isCannotUseFirebase(Context context) {
        try {
            // The preferences are read only once; after that the cached cannotUseFirebase value is
            // returned.
            if (!prefsLoaded) {
                SharedPreferences p = context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
                // A missing key counts as true. An exception anywhere in this method returns false
                // instead.
                AppUtils.cannotUseFirebase = p.getBoolean("cannotUseFirebase", true);
                p.getBoolean("cannotUseHuawei", false);
                prefsLoaded = true;
            }
            return AppUtils.cannotUseFirebase;
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public static boolean isGooglePlayAvailable(Context context){
        // A null context counts as unavailable, and only ConnectionResult.SUCCESS counts as
        // available.
        return context != null &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                        ConnectionResult.SUCCESS;
    }

    public static double distanceMeters(double lat1, double long1, double lat2, double long2) {
        Location locationA = new Location("");

        locationA.setLatitude(lat1);
        locationA.setLongitude(long1);

        Location locationB = new Location("");

        locationB.setLatitude(lat2);
        locationB.setLongitude(long2);

        // distanceTo gives metres as a float, widened here to double.
        return locationA.distanceTo(locationB);
    }

    public static int retryCount = 0;


    public static JSONObject remoteConfig = null;
    public static String cachedEtag = null;
    public static String cachedToken = null;
    public static JSONArray departments = null;

    /**
     * Wrapping the list in a LinkedList makes it resizable, unlike the fixed-size list
     * Arrays.asList returns.
     */
    public static AbstractList routeNumbers = new LinkedList(Arrays.asList(1, 3, 4, 5, 6, 7, 8, 9, 11, 14, 15, 16, 17, 18));

    public static boolean routesLoaded = false;
    public static boolean stopsLoaded = false;
    public static boolean linesLoaded = false;

    public static JSONObject stopsJson = null;
    public static JSONObject routesJson = null;
    public static JSONArray linesJson = null;
    public static JSONArray companiesJson = null;
    public static JSONObject busLinesJson = null;
    public static JSONObject stopRoutesJson = null;
    public static JSONObject etaJson = null;
    public static JSONObject noticeJson = null;
    public static String notifyDetailUrl = null;

    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes by that
            // encoding.
            digest.update(in.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension, so the byte -1 gives "ff". The padding
                // turns 0x0A into "0a", so the 16-byte digest always yields 32 hex characters.
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        // Reached only when MD5 is unavailable, after the exception is logged.
        return "";
    }

    public static Object[] findNearestStop(List list, Location location){
        BusStop minStop = new BusStop();
        // The starting distance is far above any stopLimit, so only the stopLimit check decides
        // whether a stop is in range.
        double minDist = 9.999999999999999E14;
        int retPos = 0, i = 0;

        for(Object o : list){
            BusStop s = (BusStop) o;

            if(s == null || s.getLatlng() == null) continue;
            double distance = distanceMeters(
                    location.getLatitude(),
                    location.getLongitude(),
                    s.getLatlng().getLatitude(),
                    s.getLatlng().getLongitude()
            );

            // The strict < keeps the first of equal distances. With no stop in range, the result
            // is a new empty BusStop, distance 9.999999999999999E14 and position 0.
            if(distance < minDist && distance < stopLimit){
                retPos = i;
                minStop = s;
                minDist = distance;
            }
            // Skipped entries do not advance i, so retPos counts only stops with coordinates. For
            // example, in [null, A, B] with B nearest, retPos is 1, not 2.
            ++i;
        }

        // Returns the stop, the distance as a Double and the position as an Integer, in that
        // order.
        return new Object[]{minStop, minDist, retPos};
    }
}
