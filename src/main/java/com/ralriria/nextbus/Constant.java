/*
 * Holds the app's process-wide shared state in static fields, along with a set of static helpers.
 * Transport company codes, the nearby radius and the company filter are used by screens that list
 * and locate stops. JSON objects and cached stop, route and line lists are filled elsewhere and
 * read through these fields. Two preference flags are read lazily from the "nextBus" preferences
 * once per process and then served from memory, while their setters update both memory and
 * storage. changeLang switches the locale and drops the cached lists so that later reads reload
 * them in the new language.
 */
package com.ralriria.nextbus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.Department;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRSta;
import com.ralriria.nextbus.service.FirebaseService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constant {

    public static final int ETA_ROUTE_STOP_FAVOURITE = 1;
    public static final int ETA_ROUTE = 3;
    /**
     * Company codes are compared against a route's getCompany() value. The numbering has gaps, so
     * always match by value, never by position.
     */
    public static final int MTR_CODE = 1;
    public static final int LR_CODE = 3;
    public static final int KBUS_CODE = 4;
    public static final int KMB_CODE = 5;
    public static final int CTB_CODE = 6;
    public static final int NWFB_CODE = 7;
    public static final int NLB_CODE = 8;
    public static final int Ferry_CODE = 9;
    public static final int GMB_CODE = 11;
    public static final int LWB_CODE = 12;
    public static final int SUNB_CODE = 13;
    public static final int TRAM_CODE = 14;
    /**
     * Radius in metres; searchNearestStop ignores any stop at or beyond this distance.
     */
    public static int nearbyDistance = 500;
    /**
     * Wrapped in a LinkedList so entries can be added or removed at runtime, because a bare
     * Arrays.asList list is fixed-size. LWB_CODE, SUNB_CODE and TRAM_CODE start outside the
     * filter.
     */
    public static List<Integer> companyFilter = new LinkedList<Integer>(Arrays.asList(MTR_CODE,LR_CODE,KBUS_CODE,KMB_CODE,CTB_CODE,NWFB_CODE,NLB_CODE,Ferry_CODE,GMB_CODE));
    public static int companyFilterOpacity = 75;
    public static int infoMapActivityNoAdsTimes = 0;

    public static JSONObject message = null;

    public static String notifyListUrl = null;
    public static String notifyContentUrl = null;
    public static JSONArray notifyType = null;
    public static String appLang = "zh-Hants";
    public static FirebaseService fs = null;
    public static List<BusStop> firebaseStops = null;
    public static List<List<BusRoute>> firebaseBuses = null;
    public static boolean isFavouriteOpen = false;
    public static boolean isMapOpen = false;
    public static boolean isAutoChangeSwitch = false;
    public static boolean isAlertFavouriteLogin = false;

    /**
     * Returns the distance in metres between two latitude/longitude points via
     * Location.distanceTo; the empty provider name has no effect on the result.
     */
    public static double latlngDistance(double lat1, double lng1, double lat2, double lng2)
    {
        Location loc1 = new Location("");
        loc1.setLatitude(lat1);
        loc1.setLongitude(lng1);

        Location loc2 = new Location("");
        loc2.setLatitude(lat2);
        loc2.setLongitude(lng2);

        return loc1.distanceTo(loc2);
    }

    public static String distanceText(Context context, double distance)
    {
        // Rounding happens before the threshold check, so 999.6 m becomes 1000 and takes the
        // kilometre branch, printing "1.0" plus the kilometre string. By contrast, 999.4 m prints
        // "999" plus the metre string.
        int meters = (int) Math.round(distance);
        if(meters < 1000)
        {
            return String.format("%d%s", meters, context.getResources().getString(R.string.meter));
        }
        else
        {
            return String.format("%.1f%s", distance / 1000.0, context.getResources().getString(R.string.kilometer));
        }
    }

    /**
     * Reads the installed version code from the package manager, returning -1 if the app's own
     * package cannot be found.
     */
    public static int currentVersion(Context context){
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(info!=null){
            return info.versionCode;
        }
        return -1;
    }

    /**
     * Same lookup as currentVersion, but returns the version name, falling back to "1.0".
     */
    public static String currentVersionName(Context context){
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(info!=null){
            return info.versionName;
        }
        return "1.0";
    }

    public static boolean isGmsAvaliable(Context context){
        if(context == null){
            return false;
        }
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int intResult = api.isGooglePlayServicesAvailable(context);
        // 0 means the services are available
        if(intResult == 0){
            return true;
        }
        return false;
    }

    public static boolean isHmsAvaliable(Context context){
        return false;
    }

    public static BusStop mFavouriteBusStop = null;

    /**
     * Scans every stop for the closest one strictly inside nearbyDistance and returns {nearest
     * stop, distance, index}. If no stop qualifies, the result holds a new empty BusStop, the
     * sentinel distance 9.999999999999999E14 and index 0. Callers must therefore test the
     * distance, not the stop, for "not found".
     */
    public static Object[] searchNearestStop(List<BusStop> busStops, Location location){
        double minLoc = 9.999999999999999E14;
        BusStop nearest = new BusStop();
        int r = 0;
        int count = 0;
        for(BusStop s:busStops){
            if(s != null && s.getLatlng() != null){
                double near = Constant.latlngDistance(location.getLatitude(),location.getLongitude(),s.getLatlng().getLatitude(),s.getLatlng().getLongitude());
                if(near < minLoc && near < Constant.nearbyDistance){
                    minLoc = near;
                    nearest = s;
                    // The index counts only stops that have coordinates. For [stop without
                    // coordinates, A at 300 m, B at 200 m] the result is B with index 1, not its
                    // list position 2.
                    r=count;
                }
                count++;
            }
        }
        return new Object[]{nearest,minLoc,r};
    }

    public static List<BusStop> stopHistory;
    public static List<BusRoute> routeStopHistory;
    public static List<HRLine> mtrLines = null;
    public static List<HRSta> mtrStas = null;
    public static List<BusStop> kmbStops = null;


    /**
     * In-memory defaults used before the preferences are read; the first call to either getter
     * overwrites both.
     */
    public static boolean cannotUseFirebase = true;
    /**
     * Shared guard for both getters: whichever runs first loads both flags, and later calls skip
     * storage entirely.
     */
    public static boolean sharedPreferencesRead = false;
    public static boolean cannotUseHuawei = true;

    public static boolean isCannotUseFirebase(Context context) {
        try {
            if (!sharedPreferencesRead) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
                // Stored defaults are true for cannotUseFirebase and false for cannotUseHuawei, so
                // the second differs from that field's initial in-memory value.
                cannotUseFirebase = sharedPreferences.getBoolean("cannotUseFirebase", true);
                cannotUseHuawei = sharedPreferences.getBoolean("cannotUseHuawei", false);
                sharedPreferencesRead = true;
            }
            return cannotUseFirebase;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Updates the cached flag immediately and persists it with apply(), which updates the
     * preferences in memory at once and writes to disk in the background.
     */
    public static void setCannotUseFirebase(Context context, boolean cannotUseFirebase) {
        Constant.cannotUseFirebase = cannotUseFirebase;
        SharedPreferences sharedPreferences = context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("cannotUseFirebase", cannotUseFirebase).apply();
    }

    public static boolean isCannotUseHuawei(Context context) {
        if (!sharedPreferencesRead) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
            cannotUseFirebase = sharedPreferences.getBoolean("cannotUseFirebase", true);
            cannotUseHuawei = sharedPreferences.getBoolean("cannotUseHuawei", false);
            sharedPreferencesRead = true;
        }
        return cannotUseHuawei;
    }

    public static void setCannotUseHuawei(Context context, boolean cannotUseHuawei) {
        Constant.cannotUseHuawei = cannotUseHuawei;
        SharedPreferences sharedPreferences = context.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("cannotUseHuawei", cannotUseHuawei).apply();
    }

    public static JSONObject appObj = null;
    public static JSONObject hmsObj = null;
    public static JSONArray jointRouteObj = null;
    public static JSONArray routeInfoObj = null;
    public static JSONObject shareMsgObj = null;
    public static JSONObject etaBaseInfoObj = null;
    public static JSONObject variantsCharObj = null;
    public static String emailTo = "feedback@app.example";

    public static String getDateFormat(long timesamp){
        return getDate(timesamp, "yyyy/MM/dd HH:mm");
    }

    public static String getDate(long timesamp, final String format){

        // The formatter prints in UTC, so the device's offset is added to the instant by hand to
        // make the output show device-local wall-clock time. That offset is taken at the current
        // moment, not at the timestamp, and the GMT+8 zone of the second Calendar does not change
        // what getTime returns. Example: timestamp 0 on a device at UTC+8 gets an offset of
        // 28,800,000 ms and prints "1970/01/01 08:00".
        DateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        int offset = calendar.getTimeZone().getOffset(date.getTime());
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(timesamp);
        calendar.add(Calendar.MILLISECOND, offset);

        return formatter.format(calendar.getTime());
    }

    /**
     * Builds Department entries from the notifyType JSON array, where code and name_tc are
     * required and no_switch is optional. Returns null when the array is unset or empty. It also
     * returns null when any entry lacks a required field, because the JSONException abandons the
     * whole list.
     */
    public static List<Department> getNotifyType(){
        if(Constant.notifyType != null && Constant.notifyType.length() != 0){
            try{
                List<Department> notifyType = new ArrayList<Department>();
                for(int i = 0; i < Constant.notifyType.length(); i++){
                    JSONObject obj = Constant.notifyType.getJSONObject(i);
                    Department d = new Department();
                    d.setCode(obj.getString("code"));
                    d.setName_tc(obj.getString("name_tc"));
                    if(obj.has("no_switch")){
                        d.setNoSwitch(obj.getBoolean("no_switch"));
                    }
                    notifyType.add(d);
                }
                return notifyType;
            } catch(JSONException e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or an
     * empty string if MD5 is unavailable.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                // toHexString drops leading zeros, so byte 0x0A yields "a" and is padded to "0a";
                // this keeps every result at 32 characters.
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Applies the locale to the given Resources and records the language. It then clears the
     * cached stop, route and line lists so the next reader reloads them in the new language.
     */
    public static void changeLang(String lang, final Resources res) {
        Locale myLocale = new Locale(lang);
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);
        Constant.appLang = lang;
        Constant.firebaseStops = null;
        Constant.firebaseBuses = null;
        Constant.mtrLines = null;
        Constant.mtrStas = null;
        Constant.kmbStops = null;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("language", lang);
        // The language reaches the server only once a FirebaseService has been stored in fs; until
        // then this step is skipped.
        if (fs != null) {
            fs.writeRegTokenToServerData(map);
        }
    }
}
