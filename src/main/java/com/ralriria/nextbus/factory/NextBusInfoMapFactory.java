/*
 * Fetches arrival estimates through DataGovService and turns them into inflated rows, map marker
 * bitmaps, dialogs and share text for a route at a stop, choosing each behaviour by the route's
 * numeric company code. A call to setETALayout or setETALayoutOutputETA goes through getEtaData,
 * which builds the company's ETA link and hands a callback to the service. That callback clears
 * the target container and adds one row per estimate, or a single no-data row. getList loads stop
 * lists the same way, while getReverseRoute, getBusFullFare and the stop-list fallbacks search
 * route groups cached in Constant. The language is read from the "nextBus" preferences on every
 * fetch, but the countdown mode is read only once, in the constructor.
 */
package com.ralriria.nextbus.factory;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.Constant;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.callback.BooleanCallback;
import com.ralriria.nextbus.callback.BusETACallback;
import com.ralriria.nextbus.callback.BusStopCallback;
import com.ralriria.nextbus.callback.BusStopsCallback;
import com.ralriria.nextbus.callback.FavouriteListCallback;
import com.ralriria.nextbus.callback.StringArrayCallback;
import com.ralriria.nextbus.callback.StringCallback;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRLineSta;
import com.ralriria.nextbus.model.HRStaLocation;
import com.ralriria.nextbus.service.DataGovService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every dialog, toast, inflation and intent goes through mActivity, so an instance is tied to the
 * activity passed to the constructor.
 */
public class NextBusInfoMapFactory {
    private final DataGovService mDataGovService;
    private final Activity mActivity;
    private final Context mContext;
    private final SharedPreferences preferences;
    /**
     * A value of 1 shows ETAs as minutes remaining; any other value shows the clock time from sdf,
     * and the company 8 branch also tests for 2. It is read only in the constructor, so a changed
     * preference takes effect only in a new instance.
     */
    private int countdownSetting = 1;
    /**
     * Formats estimated arrival times as 24-hour hour:minute in the device's default locale, since
     * no locale is passed.
     */
    private final SimpleDateFormat sdf;
    /**
     * Used only by getList for company 11, to show an interstitial ad after slow loads.
     */
    private final AdFactory mAdFactory;

    /**
     * mContext is the application context and is used only for toast text in the company 3
     * stop-list path. The countdown mode falls back to 1 when the stored value cannot be read as
     * an int, because SharedPreferences.getInt throws ClassCastException for a value of another
     * type; that failure is reported to Crashlytics.
     */
    public NextBusInfoMapFactory(Activity activity, DataGovService dataGovService, AdFactory adFactory) {
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        mDataGovService = dataGovService;
        mAdFactory = adFactory;
        preferences = activity.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
        try {
            countdownSetting = preferences.getInt("countdown", 1);
        } catch (Exception e) {
            countdownSetting = 1;
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        sdf = new SimpleDateFormat("HH:mm");
    }

    /**
     * Renders ETA rows without exposing the fetched list to the caller.
     */
    public void setETALayout(View v, int i, BusRoute r, BusStop s, int maxETACount) {
        setETALayoutOutputETA(v, i, r, s, maxETACount, null);
    }

    /**
     * Fetches ETAs with getEtaData, then in the callback rebuilds the container R.id.etall inside
     * v, inflating layout i once for each shown row. maxETACount both caps the rows and picks
     * variants: the branches treat 1, 3 and values above 3 differently, for example in what goes
     * into the unit view and whether the platform label appears. busETACallback, when given,
     * receives the list before any row is drawn, but only if the list is not null. Each branch
     * ends with a placeholder row when the list is null or empty.
     */
    public void setETALayoutOutputETA(View v, int i, BusRoute r, BusStop s, int maxETACount, BusETACallback busETACallback) {
        if (mActivity == null) return;
        getEtaData(r, s, maxETACount, etas -> {
            // Copied because the lambda cannot reassign the parameter, and the company 1 branch
            // may switch the layout to next_hr_eta_grid.
            int itemId = i;
            LinearLayout etall = v.findViewById(R.id.etall);
            // Clearing first lets the same view be refreshed repeatedly without rows piling up.
            etall.removeAllViews();
            if(r.getCompany() == 11){
                if (etas != null) {
                    if (busETACallback != null) busETACallback.callback(etas);
                    int eta_count = 0;
                    for (BusETAData eta : etas) {
                        // In lists longer than three rows, an ETA that carries a remark but no
                        // destination is skipped and does not count toward maxETACount.
                        if (maxETACount > 3 && (eta.isHasRemark() && (eta.dest == null || eta.dest.equals("")))) {
                            continue;
                        }
                        View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                        TextView minutetv = item.findViewById(R.id.minutetv);
                        TextView unittv;
                        // Minute slot: a positive value shows the count or the clock time; -1 with
                        // a remark shows the warning icon; anything else, such as 0, shows the
                        // arriving text, long when maxETACount is 3 and short otherwise.
                        if (eta.getMinutes() > 0) {
                            if (countdownSetting == 1){
                                minutetv.setText(String.valueOf(eta.getMinutes()));
                            } else {
                                minutetv.setText(sdf.format(eta.getRealEstimatedDateTime()));
                            }
                        } else if (eta.getMinutes() == -1 && eta.isHasRemark()){
                            minutetv.setText(R.string.warning_icon);
                        } else {
                            minutetv.setText(maxETACount == 3 ? R.string.arriving : R.string.arriving_short);
                        }
                        // The accent colour is left off the -1 remark row and off rows flagged
                        // isOrigFreq, which keep the layout's own colour.
                        if ((eta.getMinutes() != -1 || !eta.isHasRemark()) && !eta.isOrigFreq()) {
                            minutetv.setTextColor(ContextCompat.getColor(mActivity, R.color.KTLcolor));
                        }
                        unittv = item.findViewById(R.id.unittv);
                        // The unit reads minutes only in countdown mode. The remark moves into the
                        // unit only for a three-row display that received exactly one ETA.
                        if (eta.getMinutes() > 0 && countdownSetting == 1){
                            unittv.setText(R.string.minutes);
                        } else if (maxETACount == 3 && etas.size() == 1 && eta.isHasRemark()){
                            unittv.setText(eta.getRemark());
                        } else {
                            unittv.setText("");
                        }
                        // findViewById returns null when the inflated layout lacks a view, and the
                        // resulting NullPointerException is swallowed, so these optional views are
                        // filled only where the layout has them.
                        try {
                            TextView route_tv = item.findViewById(R.id.route_tv);
                            route_tv.setText(eta.getRoute());
                        } catch (Exception ignored) {

                        }
                        try {
                            TextView dest_tv = item.findViewById(R.id.dest_tv);
                            dest_tv.setText(eta.getDest());
                        } catch (Exception ignored) {

                        }
                        try {
                            ImageView logo_iv = item.findViewById(R.id.logo_iv);
                            // The bus icon is set and tinted in every mode except 3, where the
                            // logo stays as inflated.
                            if (maxETACount != 3) {
                                logo_iv.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                                logo_iv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.KTLcolor)));
                            }
                        } catch (Exception ignored) {

                        }
                        try {
                            // The car icon is hidden here in every mode. In lists longer than
                            // three rows, a remark is shown on the platform label instead.
                            ImageView car_iv = item.findViewById(R.id.car_iv);
                            car_iv.setVisibility(View.GONE);
                            if (maxETACount > 3 && eta.isHasRemark()) {
                                TextView platform_tv = item.findViewById(R.id.platform_tv);
                                platform_tv.setVisibility(View.VISIBLE);
                                platform_tv.setText(eta.getRemark());
                                platform_tv.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.DRLcolor));
                            }
                        } catch (Exception ignored) {

                        }
                        etall.addView(item);
                        eta_count++;
                        // Only rows actually added are counted, so skipped remark rows let later
                        // ETAs fill up to the limit.
                        if (eta_count >= maxETACount) {
                            break;
                        }
                    }
                }
                // The no-data text goes into the unit view of a single placeholder row.
                if (etas == null || etas.size() == 0) {
                    View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                    TextView unittv;
                    unittv = item.findViewById(R.id.unittv);
                    unittv.setText(mActivity.getResources().getText(R.string.no_data));
                    try {
                        ImageView car_iv = item.findViewById(R.id.car_iv);
                        car_iv.setVisibility(View.GONE);
                    } catch (Exception ignored) {

                    }
                    etall.addView(item);
                }
            } else if(r.getCompany() == 1){
                //1 = mtr
                TextView descView = v.findViewById(R.id.descView);

                // etaFound records whether any row passed the final filter below. useDefaultRoute
                // selects the detailed grid layout and the short arriving text.
                boolean etaFound = false;
                boolean useDefaultRoute = false;
                if (etas != null) {
                    if (busETACallback != null) busETACallback.callback(etas);
                    List<HRLineSta> stations = new ArrayList<>();
                    // Stations come from every cached line whose code occurs inside r.getCo().
                    // Because contains is a substring test, a co value naming several lines
                    // gathers the stations of all of them.
                    if (Constant.mtrLines != null && Constant.mtrLines.size() > 0) {
                        List<HRLine> routes = Constant.mtrLines.stream().filter(line -> r.getCo().contains(line.getCode())).collect(Collectors.toList());
                        for (HRLine line : routes) {
                            stations.addAll(line.getStas());
                        }
                    }
                    // Only the compact grid can switch layouts. It switches when an ETA has no
                    // destination, which also ends the scan. It also switches when a destination
                    // resolved to a station name differs from the route's dest_tc or from the
                    // previous resolved destination. Example: with dest_tc "A" and ETAs resolving
                    // to A and then B, B differs from both, so the detailed grid is used.
                    // Destinations that resolve to no station never trigger the switch.
                    if (itemId == R.layout.next_bus_eta_grid) {
                        String lastDest = "";
                        for (BusETAData eta : etas) {
                            if (eta.getDest() != null) {
                                HRLineSta st = stations.stream().filter(station -> station.getNameList().getCode().equals(eta.dest)).findFirst().orElse(null);
                                String destName = "";
                                if (st != null) {
                                    destName = st.getNameList().getChi_name();
                                }
                                if (!destName.equals("")
                                        && ((!lastDest.equals("") && (!lastDest.equals(r.dest_tc) || !lastDest.equals(destName)))
                                        || (!destName.equals(r.dest_tc)))) {
                                    useDefaultRoute = true;
                                }
                                if (st != null) lastDest = destName;
                            } else {
                                useDefaultRoute = true;
                                break;
                            }
                        }
                        // destinations differ from the route's, so use the detailed grid
                        if (useDefaultRoute) {
                            itemId = R.layout.next_hr_eta_grid;
                        }
                    } else {
                        // Any other layout always behaves as the default route view.
                        useDefaultRoute = true;
                    }
                    int eta_count = 0;
                    for (BusETAData eta : etas) {
                        // ETAs without a destination are skipped before counting, so they never
                        // use up the limit.
                        if (eta.getDest() == null) {
                            continue;
                        }
                        View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                        TextView minutetv = item.findViewById(R.id.minutetv);
                        if (eta.getMinutes() > 0) {
                            if (countdownSetting == 1){
                                minutetv.setText(String.valueOf(eta.getMinutes()));
                            } else {
                                minutetv.setText(sdf.format(eta.getRealEstimatedDateTime()));
                            }
                        } else {
                            // Non-positive minutes show the arriving text, which is short whenever
                            // the detailed grid or a non-grid layout is in use.
                            minutetv.setText(useDefaultRoute ? R.string.arriving_short : R.string.arriving);
                        }
                        minutetv.setTextColor(ContextCompat.getColor(mActivity, R.color.KTLcolor));
                        TextView unittv = item.findViewById(R.id.unittv);
                        if (eta.getMinutes() > 0 && countdownSetting == 1){
                            unittv.setText(R.string.minutes);
                        } else if (maxETACount == 3 && etas.size() == 1 && eta.isHasRemark()){
                            unittv.setText(eta.getRemark());
                        } else {
                            unittv.setText("");
                        }
                        // The platform label's colour comes from service_type when it is set, and
                        // otherwise from the cached line whose code equals the ETA's route. An
                        // unparseable colour or an unmatched line throws inside the try and leaves
                        // the label uncoloured.
                        if (maxETACount > 3) {
                            try {
                                TextView platform_tv = item.findViewById(R.id.platform_tv);
                                platform_tv.setText(eta.getPlatform());
                                if(r.getService_type() != null && !r.getService_type().equals("")) {
                                    platform_tv.setBackgroundColor(Color.parseColor(r.getService_type()));
                                } else {
                                    platform_tv.setBackgroundColor(Color.parseColor(Objects.requireNonNull(Constant.mtrLines.stream().filter(line -> line.getCode().equals(eta.getRoute())).findFirst().orElse(null)).getColour()));
                                }
                            } catch (Exception ignored) {

                            }
                        }
                        TextView dest_tv = item.findViewById((R.id.dest_tv));
                        // Destination text: without cached lines the raw code is shown. With
                        // stations, the code is resolved to a Chinese name, and a via station is
                        // appended only when it lies on the travel side of the boarding station.
                        // Example: with source order 5 and destination order 10, a via station of
                        // order 7 is appended and one of order 3 is not. Unresolved destination or
                        // source codes fall back to the raw code.
                        if (Constant.mtrLines != null && Constant.mtrLines.size() > 0) {
                            if (stations.size() == 0) {
                                dest_tv.setText(eta.getDest());
                            } else if (eta.getDest() != null) {
                                HRLineSta dst = stations.stream().filter(station -> station.getNameList().getCode().equals(eta.getDest())).findFirst().orElse(null);
                                HRLineSta src = stations.stream().filter(station -> station.getNameList().getCode().equals(s.getStop())).findFirst().orElse(null);
                                if (dst != null && src != null) {
                                    String dstDest = dst.getNameList().getChi_name();
                                    String dstViaSta = "";
                                    if (eta.getViaSta() != null && !eta.getViaSta().equals("")) {
                                        HRLineSta via = stations.stream().filter(station -> station.getNameList().getCode().equals(eta.getViaSta())).findFirst().orElse(null);
                                        if (via !=  null && ((dst.getOrder() < src.getOrder() && (src.getOrder() > via.getOrder()))
                                                || (dst.getOrder() > src.getOrder() && (src.getOrder() < via.getOrder())))) {
                                            dstViaSta = mActivity.getResources().getString(R.string.via) + via.getNameList().getChi_name();
                                            dstDest += dstViaSta;
                                        }
                                    }
                                    // With a single-row display, the destination goes into the
                                    // outer descView as "to X" instead of into the row.
                                    if (maxETACount == 1) {
                                        descView.setText(String.format("%s %s", mActivity.getResources().getString(R.string.to), dstDest));
                                    } else {
                                        // dest_tv may be absent from the chosen layout, hence the
                                        // null check.
                                        if (dest_tv != null) {
                                            dest_tv.setText(dstDest);
                                        }
                                    }
                                } else {
                                    if (maxETACount == 1) {
                                        descView.setText(String.format("%s %s", mActivity.getResources().getString(R.string.to), eta.getDest()));
                                    } else {
                                        if (dest_tv != null) {
                                            dest_tv.setText(eta.getDest());
                                        }
                                    }
                                }
                            }
                        } else {
                            if (maxETACount == 1) {
                                descView.setText(String.format("%s %s", mActivity.getResources().getString(R.string.to), eta.getDest()));
                            } else {
                                if (dest_tv != null) {
                                    dest_tv.setText(eta.getDest());
                                }
                            }
                        }
                        // The subway icon takes the same colour source as the platform label,
                        // except when maxETACount is 3, where the logo is left as inflated.
                        try {
                            ImageView logo_iv = item.findViewById(R.id.logo_iv);
                            if (maxETACount != 3) {
                                logo_iv.setImageResource(R.drawable.ic_baseline_subway_24);
                                String color = "";
                                if (r.getService_type() != null && !r.getService_type().equals("")) {
                                    color = r.getService_type();
                                } else {
                                    color = Objects.requireNonNull(Constant.mtrLines.stream().filter(line -> line.getCode().equals(eta.getRoute())).findFirst().orElse(null)).getColour();
                                }
                                logo_iv.setImageTintList(ColorStateList.valueOf(Color.parseColor(color)));
                            }
                        } catch (Exception ignored) {

                        }
                        // The row's route text is the Chinese name of the cached line matching the
                        // ETA route; with no match, the layout's own text stays.
                        try {
                            TextView route_tv = item.findViewById(R.id.route_tv);
                            route_tv.setText(Objects.requireNonNull(Constant.mtrLines.stream().filter(hrLine -> hrLine.getCode().equals(eta.getRoute())).findFirst().orElse(null)).getChi_name());
                        } catch (Exception ignored) {

                        }
                        try {
                            ImageView car_iv = item.findViewById(R.id.car_iv);
                            car_iv.setVisibility(View.GONE);
                        } catch (Exception ignored) {

                        }
                        // A row is attached only when it has a destination and is at most 60
                        // minutes away, yet it still counts toward the limit. Example: with
                        // maxETACount 3 and a first ETA 75 minutes away, at most two rows are
                        // shown.
                        if (eta.getDest() != null && !eta.getDest().isEmpty() && eta.getMinutes() <= 60) {
                            etall.addView(item);
                            etaFound = true;
                        }
                        eta_count++;
                        if (eta_count >= maxETACount) {
                            break;
                        }
                    }
                }
                // A placeholder is also added when nothing was attached, for example when every
                // ETA was more than 60 minutes away.
                if (etas == null || etas.size() == 0 || !etaFound) {
                    View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                    TextView noDataView;
                    // Where the no-data text goes depends on the mode. It goes into the minute
                    // slot for one row, into the destination slot for the detailed grid or a
                    // non-grid layout, and into the minute slot otherwise. The unit view is hidden
                    // in every case.
                    if (maxETACount == 1) {
                        noDataView = item.findViewById(R.id.minutetv);
                        TextView unittv = item.findViewById(R.id.unittv);
                        unittv.setVisibility(View.GONE);
                    } else {
                        if (maxETACount > 3) {
                            try{
                                TextView platform_tv = item.findViewById(R.id.platform_tv);
                                platform_tv.setVisibility(View.GONE);
                            } catch (Exception ignored) {

                            }
                        }
                        if (useDefaultRoute) {
                            noDataView = item.findViewById(R.id.dest_tv);
                        } else {
                            noDataView = item.findViewById(R.id.minutetv);
                        }
                        TextView unittv = item.findViewById(R.id.unittv);
                        unittv.setVisibility(View.GONE);
                    }
                    // The chosen view may not exist in this layout. The size 14 is in scaled
                    // pixels, the unit setTextSize(float) uses.
                    if (noDataView != null) {
                        noDataView.setText(mActivity.getResources().getText(R.string.no_data));
                        noDataView.setTextSize(14);
                    }
                    try {
                        ImageView logo_iv = item.findViewById(R.id.logo_iv);
                        logo_iv.setImageResource(R.drawable.ic_baseline_subway_24);
                    } catch (Exception ignored) {

                    }
                    try {
                        ImageView car_iv = item.findViewById(R.id.car_iv);
                        car_iv.setVisibility(View.GONE);
                    } catch (Exception ignored) {

                    }
                    etall.addView(item);
                }
            } else if (r.getCompany() == 3) {
                // Unlike the other branches, company 3 keeps no counter. Every ETA gets a row
                // unless maxETACount is 1, which stops after the first.
                if (etas != null) {
                    if (busETACallback != null) busETACallback.callback(etas);
                    for (BusETAData eta : etas) {
                        View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                        TextView minutetv = item.findViewById(R.id.minutetv);
                        if (eta.getMinutes() > 0) {
                            if (countdownSetting == 1){
                                minutetv.setText(String.valueOf(eta.getMinutes()));
                            } else {
                                minutetv.setText(sdf.format(eta.getRealEstimatedDateTime()));
                            }
                        } else {
                            // A remark replaces the arriving text. For modes other than 3, a
                            // remark longer than three characters is cut to its characters at
                            // index 1 to 3; for example "ABCDE" becomes "BCD".
                            if (eta.getRemark() != null && !eta.getRemark().isEmpty()) {
                                minutetv.setText((maxETACount == 3 || eta.getRemark().length() <= 3) ? eta.getRemark() : eta.getRemark().substring(1, 4));
                            } else {
                                minutetv.setText(maxETACount == 3 ? R.string.arriving : R.string.arriving_short);
                            }
                        }
                        minutetv.setTextColor(ContextCompat.getColor(mActivity, R.color.KTLcolor));
                        TextView unittv = item.findViewById(R.id.unittv);
                        if (eta.getMinutes() > 0 && countdownSetting == 1){
                            unittv.setText(R.string.minutes);
                        } else {
                            unittv.setText("");
                        }
                        // The row is attached before its icons are set. The later changes still
                        // show because the same view objects are modified.
                        etall.addView(item);

                        try {
                            ImageView logo_iv = item.findViewById(R.id.logo_iv);
                            // In three-row mode the logo shows a double car icon when getCar() is
                            // 2 and a single car otherwise. With 2 or more than 3 rows it shows a
                            // tinted tram icon, and with 1 row it stays as inflated.
                            if (maxETACount == 3) {
                                logo_iv.setVisibility(View.VISIBLE);
                                if (eta.getCar() == 2) {
                                    logo_iv.setImageResource(R.drawable.ic_baseline_cars_24);
                                } else {
                                    logo_iv.setImageResource(R.drawable.ic_baseline_car_24);
                                }
                            } else if (maxETACount > 1) {
                                logo_iv.setImageResource(R.drawable.ic_baseline_tram_24);
                                logo_iv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.LRcolor)));
                            }
                        } catch (Exception ignored) {

                        }

                        // Lists longer than three rows also show the route, destination and
                        // platform, and repeat the car icon in car_iv.
                        if (maxETACount > 3) {
                            try {
                                TextView route_tv = item.findViewById(R.id.route_tv);
                                route_tv.setText(eta.getRoute());
                                TextView dest_tv = item.findViewById(R.id.dest_tv);
                                dest_tv.setText(eta.getDest());
                                TextView platform_tv = item.findViewById(R.id.platform_tv);
                                platform_tv.setVisibility(View.VISIBLE);
                                platform_tv.setText(eta.getPlatform());
                                platform_tv.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.LRcolor));
                            } catch (Exception ignored) {

                            }

                            try {
                                ImageView car_iv = item.findViewById(R.id.car_iv);
                                car_iv.setVisibility(View.VISIBLE);
                                if (eta.getCar() == 2) {
                                    car_iv.setImageResource(R.drawable.ic_baseline_cars_24);
                                } else {
                                    car_iv.setImageResource(R.drawable.ic_baseline_car_24);
                                }
                            } catch (Exception ignored) {

                            }
                        }
                        // Only the single-row mode stops early.
                        if (maxETACount == 1) {
                            break;
                        }
                    }
                }
                if (etas == null || etas.size() == 0) {
                    View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                    TextView unittv;
                    unittv = item.findViewById(R.id.unittv);
                    unittv.setText(mActivity.getResources().getText(R.string.no_data));
                    try {
                        ImageView car_iv = item.findViewById(R.id.car_iv);
                        car_iv.setVisibility(View.GONE);
                    } catch (Exception ignored) {

                    }
                    etall.addView(item);
                }
            } else if (r.getCompany() == 4) {
                if (etas != null) {
                    if (busETACallback != null) busETACallback.callback(etas);
                    int eta_count = 0;
                    for (BusETAData eta : etas) {
                        // Same skip rule as company 11, but keyed on a missing route instead of a
                        // missing destination.
                        if (maxETACount > 3 && (eta.isHasRemark() && (eta.getRoute() == null || eta.getRoute().equals("")))) {
                            continue;
                        }
                        View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                        TextView minutetv = item.findViewById(R.id.minutetv);
                        TextView unittv = item.findViewById(R.id.unittv);;
                        // For non-positive minutes, a lone ETA with a remark shows the warning
                        // icon. Otherwise the long arriving text appears only in three-row mode on
                        // a route without a joint route.
                        if (eta.getMinutes() > 0) {
                            if (countdownSetting == 1){
                                minutetv.setText(String.valueOf(eta.getMinutes()));
                            } else {
                                minutetv.setText(sdf.format(eta.getRealEstimatedDateTime()));
                            }
                        } else {
                            if (etas.size() == 1 && eta.isHasRemark()) {
                                if (eta.isHasRemark()) {
                                    minutetv.setText(R.string.warning_icon);
                                } else {
                                    minutetv.setText("");
                                }
                            } else {
                                minutetv.setText(maxETACount == 3 && r.getJointBusRoute() == null
                                        ? R.string.arriving : R.string.arriving_short);
                            }
                        }
                        // Within this branch the company is 4, so the colour depends only on the
                        // remark and isOrigFreq flags.
                        if ((r.getCompany() == 8 || !eta.hasRemark) && !eta.isOrigFreq) {
                            minutetv.setTextColor(ContextCompat.getColor(mActivity, R.color.KTLcolor));
                        }
                        if (eta.getMinutes() > 0 && countdownSetting == 1){
                            unittv.setText(R.string.minutes);
                        } else if (maxETACount == 3 && etas.size() == 1 && eta.isHasRemark()){
                            unittv.setText(eta.getRemark());
                        } else {
                            unittv.setText("");
                        }
                        try {
                            TextView route_tv = item.findViewById(R.id.route_tv);
                            route_tv.setText(eta.getRoute());
                        } catch (Exception ignored) {

                        }
                        try {
                            TextView dest_tv = item.findViewById(R.id.dest_tv);
                            dest_tv.setText(eta.getDest());
                        } catch (Exception ignored) {

                        }
                        // The platform label shows the approximate distance from the vehicle's
                        // position to the stop, followed by the car number. When no position came
                        // back, it shows only the car number. A stop without coordinates throws
                        // inside the try and leaves the label visible but without new text.
                        try {
                            ImageView car_iv = item.findViewById(R.id.car_iv);
                            car_iv.setVisibility(View.GONE);
                            TextView platform_tv = item.findViewById(R.id.platform_tv);
                            platform_tv.setVisibility(View.VISIBLE);
                            if (eta.getLatlng() != null) {
                                platform_tv.setText(String.format("~%s %s", Constant.distanceText(mActivity, Constant.latlngDistance(eta.getLatlng().getLatitude(), eta.getLatlng().getLongitude(), s.getLatlng().getLatitude(), s.getLatlng().getLongitude())), eta.getCarNo()));
                            } else {
                                platform_tv.setText(String.format("%s", eta.getCarNo()));
                            }
                            platform_tv.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.KCRcolor));
                        } catch (Exception ignored) {

                        }

                        try {
                            ImageView logo_iv = item.findViewById(R.id.logo_iv);
                            // The bus logo appears in every mode except 3, and in mode 3 as well
                            // when the route has a joint route.
                            if (maxETACount != 3 || r.getJointBusRoute() != null) {
                                if (maxETACount == 3) {
                                    logo_iv.setVisibility(View.VISIBLE);
                                }
                                logo_iv.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                                logo_iv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.KCRcolor)));
                            }
                        } catch (Exception ignored) {

                        }

                        etall.addView(item);
                        eta_count++;
                        if (eta_count >= maxETACount) {
                            break;
                        }
                    }
                }
                // A placeholder is also added when a list of more than three rows ended up empty
                // because every ETA was skipped.
                if (etas == null || etas.size() == 0 || (etall.getChildCount() == 0 && maxETACount > 3)) {
                    View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                    TextView minutetv = item.findViewById(R.id.minutetv);;
                    TextView unittv = item.findViewById(R.id.unittv);;
                    // The no_data text is written for lists. Otherwise it is written only when the
                    // freshly inflated layout already shows an empty minute slot and the minutes
                    // unit.
                    if (maxETACount > 3 || (minutetv.getText().equals("") && unittv.getText().equals(mActivity.getResources().getText(R.string.minutes)))) {
                        unittv.setText(mActivity.getResources().getText(R.string.no_data));
                    }
                    try {
                        ImageView car_iv = item.findViewById(R.id.car_iv);
                        car_iv.setVisibility(View.GONE);
                    } catch (Exception ignored) {

                    }
                    etall.addView(item);
                }
            } else if (r.getCompany() == 9) {
                if (etas != null) {
                    if (busETACallback != null) busETACallback.callback(etas);
                    int eta_count = 0;
                    for (BusETAData eta : etas) {
                        if (maxETACount > 3 && (eta.isHasRemark() && (eta.getRoute() == null || eta.getRoute().equals("")))) {
                            continue;
                        }
                        View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                        TextView minutetv = item.findViewById(R.id.minutetv);
                        TextView unittv = item.findViewById(R.id.unittv);;
                        if (eta.getMinutes() > 0) {
                            if (countdownSetting == 1){
                                minutetv.setText(String.valueOf(eta.getMinutes()));
                            } else {
                                minutetv.setText(sdf.format(eta.getRealEstimatedDateTime()));
                            }
                        } else {
                            // Same minute and unit rules as company 4, except that the colour
                            // ignores remarks.
                            if (etas.size() == 1 && eta.isHasRemark()) {
                                if (eta.isHasRemark()) {
                                    minutetv.setText(R.string.warning_icon);
                                } else {
                                    minutetv.setText("");
                                }
                            } else {
                                minutetv.setText(maxETACount == 3 && r.getJointBusRoute() == null ? R.string.arriving : R.string.arriving_short);
                            }
                        }
                        if (!eta.isOrigFreq) {
                            minutetv.setTextColor(ContextCompat.getColor(mActivity, R.color.KTLcolor));
                        }
                        if (eta.getMinutes() > 0 && countdownSetting == 1) {
                            unittv.setText(R.string.minutes);
                        } else if (maxETACount == 3 && etas.size() == 1 && eta.isHasRemark()) {
                            unittv.setText(eta.getRemark());
                        } else {
                            unittv.setText("");
                        }
                        try {
                            TextView route_tv = item.findViewById(R.id.route_tv);
                            route_tv.setText(eta.getRoute());
                        } catch (Exception ignored) {

                        }
                        try {
                            TextView dest_tv = item.findViewById(R.id.dest_tv);
                            // A remark is appended to the destination in parentheses: destination
                            // "X" with remark "Y" shows "X(Y)".
                            if (eta.remark != null && !eta.remark.equals("")) {
                                dest_tv.setText(String.format("%s(%s)", eta.dest, eta.remark));
                            } else {
                                dest_tv.setText(eta.getDest());
                            }
                        } catch (Exception ignored) {

                        }
                        try {
                            ImageView car_iv = item.findViewById(R.id.car_iv);
                            car_iv.setVisibility(View.GONE);
                            TextView platform_tv = item.findViewById(R.id.platform_tv);
                            platform_tv.setVisibility(View.VISIBLE);
                            // The platform label shows the distance and the car number on two
                            // lines, or whichever of the two exists. When neither exists it
                            // becomes invisible but still takes up space.
                            if (eta.getLatlng() != null && eta.carNo != null) {
                                platform_tv.setText(String.format("~%s\n%s", Constant.distanceText(mActivity, Constant.latlngDistance(eta.getLatlng().getLatitude(), eta.getLatlng().getLongitude(), s.getLatlng().getLatitude(), s.getLatlng().getLongitude())), eta.getCarNo()));
                            } else if (eta.latlng != null) {
                                platform_tv.setText(String.format("~%s", Constant.distanceText(mActivity, Constant.latlngDistance(eta.getLatlng().getLatitude(), eta.getLatlng().getLongitude(), s.getLatlng().getLatitude(), s.getLatlng().getLongitude()))));
                            } else if (eta.carNo != null) {
                                platform_tv.setText(String.format("%s", eta.getCarNo()));
                            } else {
                                platform_tv.setVisibility(View.INVISIBLE);
                            }
                            platform_tv.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.KCRcolor));
                        } catch (Exception ignored) {

                        }
                        try {
                            ImageView logo_iv = item.findViewById(R.id.logo_iv);
                            // A non-empty viaSta is parsed as the boat icon's tint colour;
                            // otherwise a fixed colour is used. Mode 3 keeps the inflated logo.
                            if (maxETACount != 3 && (eta.viaSta != null && !eta.viaSta.equals(""))) {
                                logo_iv.setImageResource(R.drawable.ic_baseline_directions_boat_24);
                                logo_iv.setImageTintList(ColorStateList.valueOf(Color.parseColor(eta.viaSta)));
                            } else if (maxETACount != 3) {
                                logo_iv.setImageResource(R.drawable.ic_baseline_directions_boat_24);
                                logo_iv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.EALcolor)));
                            }
                        } catch (Exception ignored) {

                        }
                        etall.addView(item);

                        eta_count++;
                        if (eta_count >= maxETACount) {
                            break;
                        }
                    }
                }
                if (etas == null || etas.size() == 0 || (etall.getChildCount() == 0 && maxETACount > 3)) {
                    View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                    TextView minutetv = item.findViewById(R.id.minutetv);;
                    TextView unittv = item.findViewById(R.id.unittv);;
                    if (maxETACount > 3 || (minutetv.getText().equals("") && unittv.getText().equals(mActivity.getResources().getText(R.string.minutes)))) {
                        unittv.setText(mActivity.getResources().getText(R.string.no_data));
                    }
                    // The boat icon is set on the placeholder as well, so the placeholder matches
                    // the rows.
                    try {
                        ImageView car_iv = item.findViewById(R.id.car_iv);
                        car_iv.setVisibility(View.GONE);
                        ImageView logo_iv = item.findViewById(R.id.logo_iv);
                        logo_iv.setImageResource(R.drawable.ic_baseline_directions_boat_24);
                    } catch (Exception ignored) {

                    }
                    etall.addView(item);
                }
            } else if (r.getCompany() == 8 && maxETACount <= 3) {
                // Reached only when maxETACount is at most 3. Company 8 with larger counts falls
                // through to the last branch.
                if (etas != null) {
                    if (busETACallback != null) busETACallback.callback(etas);
                    int eta_count = 0;
                    for (BusETAData eta : etas) {
                        View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                        TextView minutetv = item.findViewById(R.id.minutetv);
                        TextView unittv = item.findViewById(R.id.unittv);
                        if (eta.getMinutes() > 0) {
                            if (countdownSetting == 1){
                                minutetv.setText(String.valueOf(eta.getMinutes()));
                            } else {
                                minutetv.setText(sdf.format(eta.getRealEstimatedDateTime()));
                            }
                        } else {
                            if (etas.size() == 1 && eta.isHasRemark()) {
                                if (eta.isHasRemark()) {
                                    minutetv.setText(R.string.warning_icon);
                                } else {
                                    minutetv.setText("");
                                }
                            } else {
                                // The long arriving text needs three-row mode, no joint route and
                                // no wheelchair flag.
                                minutetv.setText(maxETACount == 3 && r.getJointBusRoute() == null && !eta.hasWheelChair ? R.string.arriving : R.string.arriving_short);
                            }
                        }
                        if (!eta.isOrigFreq) {
                            minutetv.setTextColor(ContextCompat.getColor(mActivity, R.color.KTLcolor));
                        }
                        // Unit text by case. Countdown mode 1 gives minutes, plus the warning icon
                        // for 2 or 3 rows when a remark exists. Mode 2 gives only the warning icon
                        // in that case. A lone ETA with a remark shows the remark for 2 or 3 rows.
                        // Any other non-empty remark shows the warning icon for 2 or 3 rows, and
                        // everything else leaves the unit empty.
                        if (eta.getMinutes() > 0 && countdownSetting == 1) {
                            if (maxETACount > 1 && maxETACount <= 3 && eta.getRemark() != null && !eta.getRemark().isEmpty()) {
                                unittv.setText(String.format("%s%s", mActivity.getResources().getText(R.string.minutes), " " + mActivity.getResources().getText(R.string.warning_icon)));
                            } else {
                                unittv.setText(String.format("%s", mActivity.getResources().getText(R.string.minutes)));
                            }
                        } else if (eta.getMinutes() > 0 && countdownSetting == 2) {
                            if (maxETACount > 1 && maxETACount <= 3 && eta.getRemark() != null && !eta.getRemark().isEmpty()) {
                                unittv.setText(String.format("%s", " " + mActivity.getResources().getText(R.string.warning_icon)));
                            } else {
                                unittv.setText("");
                            }
                        } else if (etas.size() == 1 && eta.isHasRemark()) {
                            if (maxETACount > 1 && maxETACount <= 3 && eta.getRemark() != null && !eta.getRemark().isEmpty()) {
                                unittv.setText(eta.getRemark());
                            } else {
                                unittv.setText("");
                            }
                        } else if (maxETACount > 1 && maxETACount <= 3 && eta.getRemark() != null && !eta.getRemark().isEmpty()) {
                            unittv.setText(String.format("%s", mActivity.getResources().getText(R.string.warning_icon)));
                        } else {
                            unittv.setText("");
                        }


                        try {
                            TextView route_tv = item.findViewById(R.id.route_tv);
                            route_tv.setText(eta.getRoute());
                        } catch (Exception ignored) {

                        }
                        try {
                            TextView dest_tv = item.findViewById(R.id.dest_tv);
                            dest_tv.setText(eta.getDest());
                        } catch (Exception ignored) {

                        }

                        if (maxETACount > 3) {
                            try {
                                if (eta.isHasRemark()) {
                                    TextView platform_tv = item.findViewById(R.id.platform_tv);
                                    platform_tv.setVisibility(View.VISIBLE);
                                    platform_tv.setText(eta.getRemark());
                                    platform_tv.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.DRLcolor));
                                }
                            } catch (Exception ignored) {

                            }
                        }

                        // In three-row mode the logo becomes a wheelchair icon when the ETA is
                        // flagged and is hidden otherwise.
                        try {
                            ImageView logo_iv = item.findViewById(R.id.logo_iv);
                            if (maxETACount > 3) {
                                logo_iv.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                                logo_iv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.AELcolor)));
                            } else if (maxETACount == 3){
                                logo_iv.setVisibility(View.VISIBLE);
                                if (eta.hasWheelChair) {
                                    logo_iv.setImageResource(R.drawable.ic_baseline_accessible_24);
                                } else {
                                    logo_iv.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ignored) {

                        }

                        etall.addView(item);

                        eta_count++;
                        if (eta_count >= maxETACount) {
                            break;
                        }
                    }
                }
                // The placeholder is added only when the list is null or empty, and its no-data
                // text is set only if the inflated layout's default texts match the test.
                if (etas == null || etas.size() == 0) {
                    View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                    TextView minutetv = item.findViewById(R.id.minutetv);
                    TextView unittv = item.findViewById(R.id.unittv);
                    if ((minutetv.getText().equals("") && unittv.getText().equals(mActivity.getResources().getText(R.string.minutes)))) {
                        unittv.setText(mActivity.getResources().getText(R.string.no_data));
                    }
                    if (maxETACount > 3) {
                        try {
                            ImageView car_iv = item.findViewById(R.id.car_iv);
                            if (car_iv != null) {
                                car_iv.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                    etall.addView(item);
                }
            } else {
                // The remaining companies, including company 8 lists longer than three rows. ETAs
                // may come from joint routes of other companies, so several choices below use
                // eta.getCompany().
                if (etas != null) {
                    if (busETACallback != null) busETACallback.callback(etas);
                    int eta_count = 0;
                    for (BusETAData eta : etas) {
                        View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                        TextView minutetv = item.findViewById(R.id.minutetv);
                        if (eta.getMinutes() > 0) {
                            if (countdownSetting == 1){
                                minutetv.setText(String.valueOf(eta.getMinutes()));
                            } else {
                                minutetv.setText(sdf.format(eta.getRealEstimatedDateTime()));
                            }
                        } else {
                            if (eta.getMinutes() == -1 && eta.isHasRemark()) {
                                minutetv.setText(R.string.warning_icon);
                            } else {
                                minutetv.setText(maxETACount == 3 && r.getJointBusRoute() == null ? R.string.arriving : R.string.arriving_short);
                            }
                        }
                        // ETAs of companies 6 and 7 are coloured even when flagged isOrigFreq. The
                        // -1 remark row is never coloured.
                        if ((eta.getMinutes() != -1 || !eta.isHasRemark()) && (eta.getCompany() == 6 || eta.getCompany() == 7 || !eta.isOrigFreq())) {
                            minutetv.setTextColor(ContextCompat.getColor(mActivity, R.color.KTLcolor));
                        }
                        TextView unittv = item.findViewById(R.id.unittv);
                        if (eta.getMinutes() > 0 && countdownSetting == 1) {
                            unittv.setText(R.string.minutes);
                        } else if (maxETACount == 3 && ((etas.size() == 1 && eta.isHasRemark()) || (eta.getMinutes() == -1 && eta.isHasRemark() && r.getJointBusRoute() == null))) {
                            unittv.setText(eta.getRemark());
                        } else {
                            unittv.setText("");
                        }
                        try {
                            TextView route_tv = item.findViewById(R.id.route_tv);
                            route_tv.setText(eta.getRoute());
                        } catch (Exception ignored) {

                        }
                        try {
                            TextView dest_tv = item.findViewById(R.id.dest_tv);
                            dest_tv.setText(eta.getDest());
                        } catch (Exception ignored) {

                        }
                        try {

                            // In lists longer than three rows, car_iv becomes a wheelchair icon
                            // when the ETA is flagged and is hidden otherwise.
                            ImageView car_iv = item.findViewById(R.id.car_iv);
                            if (maxETACount > 3 && car_iv != null) {
                                car_iv.setVisibility(View.VISIBLE);
                                if (eta.hasWheelChair) {
                                    car_iv.setImageResource(R.drawable.ic_baseline_accessible_24);

                                } else {
                                    car_iv.setVisibility(View.GONE);
                                }
                            }
                            if (maxETACount > 3 && eta.isHasRemark()) {
                                TextView platform_tv = item.findViewById(R.id.platform_tv);
                                platform_tv.setVisibility(View.VISIBLE);
                                platform_tv.setText(eta.getRemark());
                                platform_tv.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.DRLcolor));
                            }
                        } catch (Exception ignored) {

                        }
                        try {
                            ImageView logo_iv = item.findViewById(R.id.logo_iv);
                            if (maxETACount != 3 || r.getJointBusRoute() != null) {
                                if (maxETACount == 3) {
                                    logo_iv.setVisibility(View.VISIBLE);
                                }
                                // setLogo chooses the icon and tint by the ETA's company, so a
                                // joint route's ETA shows its own company's logo. Companies that
                                // setLogo has no case for keep the inflated logo.
                                setLogo(r, eta.getCompany(), logo_iv);
                            }
                        } catch (Exception ignored) {

                        }

                        etall.addView(item);

                        eta_count++;

                        if (eta_count >= maxETACount) {
                            break;
                        }
                    }
                }
                // Failures while building the placeholder are reported to Crashlytics instead of
                // propagating.
                if (etas == null || etas.size() == 0) {
                    try {
                        View item = LayoutInflater.from(mActivity).inflate(itemId, null, false);
                        TextView unittv = item.findViewById(R.id.unittv);;
                        unittv.setText(mActivity.getResources().getText(R.string.no_data));
                        ImageView car_iv = item.findViewById(R.id.car_iv);
                        if (car_iv != null) {
                            car_iv.setVisibility(View.GONE);
                        }
                        etall.addView(item);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        });
    }

    /**
     * Picks the service call and ETA link for each company. The route builds the link for the stop
     * in the preferred language, which defaults to "zh-Hants". maxETACount matters only for
     * companies 9 and 8 and for the joined-link branch, where values above 3 pass true to
     * getEtaLink.
     */
    public void getEtaData(BusRoute r, BusStop s, int maxETACount, BusETACallback busETACallback) {
        if (mActivity == null) return;
        if (r.getCompany() == 11) {
            //11 = gmb
            List<BusFavourite> favourites = new ArrayList<>();
            // The company 11 call takes a list of favourites, so the single route and stop are
            // wrapped as one entry.
            BusFavourite fav = new BusFavourite();
            fav.setRoute(r);
            fav.setStop(s);
            favourites.add(fav);
            mDataGovService.getGMBETA(favourites, r.getEtaLink(s.getStop(), preferences.getString("language", "zh-Hants")), busETACallback);
        } else if(r.getCompany() == 1) {
            //1 = mtr
            mDataGovService.getMTRETA(r.getBound(), r.getEtaLink(s.getStop(), preferences.getString("language", "zh-Hants")), busETACallback);
        } else if (r.getCompany() == 3) {
            //3 = lr
            mDataGovService.getLRETA(r, r.getEtaLink(s.getStop(), preferences.getString("language", "zh-Hants")), busETACallback);
        } else if (r.getCompany() == 4) {
            // This link is built from the route name, not from the stop.
            mDataGovService.getKBusETA(r.getEtaLink(r.getRoute(), preferences.getString("language", "zh-Hants")), r, s, busETACallback);
        } else if (r.getCompany() == 9) {
            // With more than three rows, the route name is overwritten with "*" on the caller's
            // own object, so later uses of that BusRoute see "*".
            if (maxETACount > 3) {
                r.route = "*";
                mDataGovService.getFerryETA(r, s, r.getEtaLink(s.getStop(), true, preferences.getString("language", "zh-Hants")), busETACallback);
                return;
            } else if (r.co != null && (r.co.equals("SUNF") || r.co.equals("CKS"))) {
                mDataGovService.getFerryCksETA(r, s, r.getEtaLink(s.stop, preferences.getString("language", "zh-Hants")), busETACallback);
                return;
            } else if (r.co != null && r.co.equals("HKKF")) {
                mDataGovService.getFerryHkkfETA(r, s, r.getEtaLink(s.stop, preferences.getString("language", "zh-Hants")), busETACallback);
                return;
            }
            mDataGovService.getFerryETA(r, s, r.getEtaLink(s.getStop(), false, preferences.getString("language", "zh-Hants")), busETACallback);
        } else if (r.getCompany() == 8 && maxETACount <= 3) {
            // Company 8 links are built with an empty stop.
            mDataGovService.getNLBETA(r.getEtaLink("", preferences.getString("language", "zh-Hants")), r, s, busETACallback);
        } else {
            // ETA links of the route and its joint routes/stops are joined with ";"
            StringBuilder url = new StringBuilder(r.getEtaLink(s.getStop(), maxETACount > 3, preferences.getString("language", "zh-Hants")));
            // A joint route's link is added only when both the joint route and its joint stop
            // exist. Each extra joint stop gets a throwaway BusRoute that carries only its
            // company, which is enough to build its link. Example: own link L1, a joint route link
            // L2 and two joint stops give "L1;L2;L3;L4".
            if (r.getJointBusRoute() != null && s.getJointBusStop() != null) {
                url.append(";").append(r.getJointBusRoute().getEtaLink(s.getJointBusStop().getStop(), preferences.getString("language", "zh-Hants")));
            }
            if (s.getJointBusStops() != null && s.getJointBusStops().size() > 0) {
                for (BusStop js : s.getJointBusStops()) {
                    BusRoute jr = new BusRoute();
                    jr.setCompany(js.getCompany());
                    url.append(";").append(jr.getEtaLink(js.getStop(), maxETACount > 3, preferences.getString("language", "zh-Hants")));
                }
            }
            mDataGovService.getBusETA(r.getRoute(), url.toString(), r, s, busETACallback);
        }
    }

    /**
     * Delivers a route's stops to busStopsCallback. Companies 5, 6, 7, 8 and 11 load them from the
     * network, company 1 from HRRouteFactory, company 3 through Constant.fs, and companies 4 and 9
     * from the route or the cache. A null network result shows a no-data toast and passes null on.
     * Other company codes never call the callback.
     */
    public void getList(BusRoute r, BusStopsCallback busStopsCallback) {
        if (r.getCompany() == 5) {
            mDataGovService.getKMBBusStopList(r, stopList -> {
                if (stopList == null) {
                    if (mActivity != null) {
                        Toast.makeText(mActivity, mActivity.getResources().getText(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                    if (busStopsCallback != null) busStopsCallback.callback(null);
                    return;
                }
                if (busStopsCallback != null) busStopsCallback.callback(stopList);
            });
        } else if (r.getCompany() == 6 || r.getCompany() == 7) {
            // The second callback, which receives single stops, is left empty.
            mDataGovService.getNWSTBusStopList(r.getCompany(), r.getRoute(), r.getBound(), stopList -> {
                if (stopList == null) {
                    if (mActivity != null) {
                        Toast.makeText(mActivity, mActivity.getResources().getText(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                    if (busStopsCallback != null) busStopsCallback.callback(null);
                    return;
                }
                if (busStopsCallback != null) busStopsCallback.callback(stopList);
            }, stop -> {

            });
        } else if (r.getCompany() == 8) {
            try {
                mDataGovService.getNLBBusStopList(r, stopList -> {
                    if (stopList == null) {
                        if (mActivity != null) {
                            Toast.makeText(mActivity, mActivity.getResources().getText(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                        if (busStopsCallback != null) busStopsCallback.callback(null);
                        return;
                    }
                    if (busStopsCallback != null) busStopsCallback.callback(stopList);
                });
            } catch (JSONException e) {
                // A JSONException thrown while starting the request is only printed, and the
                // callback is not called.
                e.printStackTrace();
            }
        } else if (r.getCompany() == 11) {
            // Stops are collected here as their coordinates arrive, possibly in a different order
            // from the one they were requested in.
            List<BusStop> stopList = new ArrayList<>();
            mDataGovService.getGMBBusStopList(r, stops -> {
                if (stops == null) {
                    if (mActivity != null) {
                        Toast.makeText(mActivity, mActivity.getResources().getText(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                    if (busStopsCallback != null) busStopsCallback.callback(null);
                    return;
                }

                // When dest_tc contains the circular marker, circularData is dest_tc with the
                // marker and both parenthesis characters removed; otherwise it is empty.
                String circularData = r.dest_tc != null && r.dest_tc.contains(mActivity.getString(R.string.circular))
                        ? r.dest_tc.replace(mActivity.getString(R.string.circular), "").replace("(", "").replace(")", "")
                        : "";

                // floorDiv by 3: 10 stops give 3, while 2 stops give 0, so every position
                // qualifies.
                int halfAtIndex = Math.floorDiv(stops.size(), 3);
                // AtomicInteger gives the lambdas a mutable holder; 0 means no matching stop has
                // been found yet.
                AtomicInteger stopSec = new AtomicInteger();

                for (int nc = 0; nc < stops.size(); nc++) {
                    BusStop nb = stops.get(nc);
                    int ncPosition = nc;
                    // Each stop is added even when no coordinates come back, so the count still
                    // reaches the total.
                    mDataGovService.getGMBStopLatLng(nb.getStop(), latLng -> {
                        if (latLng != null) {
                            nb.setLatlng(latLng);
                        }
                        stopList.add(nb);
                        // Among matching stops past the first third, the lowest stop_seq sets
                        // stopSec, whatever order the answers arrive in. A match at position 2 of
                        // 10 is ignored no matter the name.
                        if ((stopSec.get() == 0 || nb.stop_seq < stopSec.get()) && ncPosition >= halfAtIndex) {
                            if (nb.name_tc != null
                                    && ((!circularData.equals("") && nb.name_tc.contains(circularData))
                                    || (r.dest_tc != null && nb.name_tc.contains(r.dest_tc)))) {
                                stopSec.set(nb.stop_seq);
                            }
                        }
                        // The last arrival sorts the stops by stop_seq, records the circular split
                        // through writeCircularStopSeq and delivers the list. With an empty stop
                        // list the loop never runs and the callback is not called.
                        if (stopList.size() >= stops.size()) {
                            stopList.sort(Comparator.comparingInt(BusStop::getStop_seq));
                            mDataGovService.writeCircularStopSeq(r, stopList, circularData, stopSec.get());
                            if (busStopsCallback != null) busStopsCallback.callback(stopList);
                        }
                    });
                }
            }, timeSize -> {
                // The second callback counts loads. When timeSize exceeds 10 and the counter is at
                // least 2, a wait toast and an interstitial ad are shown and the counter resets to
                // 1; otherwise the counter increments. Example: from 1, a fast load makes it 2,
                // and the next slow load shows the ad.
                if (timeSize > 10 && Constant.infoMapActivityNoAdsTimes >= 2) {
                    if (mActivity != null) {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.data_loading_wait), Toast.LENGTH_SHORT).show();
                    }
                    mAdFactory.interstitialAd();
                    Constant.infoMapActivityNoAdsTimes = 1;
                } else {
                    Constant.infoMapActivityNoAdsTimes++;
                }
            });
        } else if (r.getCompany() == 1) {
            HRRouteFactory mtrRouteFactory = new HRRouteFactory();
            // Company 1 stations come synchronously from HRRouteFactory, using the route's line
            // codes and bound.
            if (busStopsCallback != null) busStopsCallback.callback(mtrRouteFactory.getHRSta(r.getCo(), r.getBound()));
        } else if (r.getCompany() == 3) {
            // Without Firebase access or Constant.fs, only an error toast is shown and the
            // callback is never called.
            if (Constant.isCannotUseFirebase(mActivity) || Constant.fs == null) {
                if (mContext != null) {
                    Toast.makeText(mActivity, mContext.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            Constant.fs.getLrStopList(r.getRoute(), r.getBound(), stopList -> {
                if (stopList == null) {
                    if (mContext != null) {
                        Toast.makeText(mActivity, mContext.getResources().getText(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                    if (busStopsCallback != null) busStopsCallback.callback(null);
                    return;
                }
                if (busStopsCallback != null) busStopsCallback.callback(stopList);
            });
        } else if (r.getCompany() == 4) {
            // With no stops on the route, they are taken from the cached route with the same name
            // and bound. If there is none, the first route of the company's group is used. The
            // callback gets null when that route has no stops.
            if (r.getBusStops() == null || r.getBusStops().size() <= 0) {
                if (Constant.firebaseBuses != null && Constant.firebaseBuses.size() > 0) {
                    // Each cached group is one company's route list, recognised by the company of
                    // its first route.
                    List<BusRoute> firebaseBusRoutes = Constant.firebaseBuses.stream().filter(busRoutes -> busRoutes.get(0).getCompany() == 4).findFirst().orElse(null);
                    if (firebaseBusRoutes != null && firebaseBusRoutes.size() > 0) {
                        BusRoute firStops = firebaseBusRoutes.stream()
                                .filter(busRoute ->
                                        busRoute.getRoute().equals(r.getRoute()) && busRoute.getBound().equals(r.getBound()))
                                .findFirst()
                                .orElse(firebaseBusRoutes.get(0));
                        if (busStopsCallback != null && firStops.getBusStops() != null && firStops.getBusStops().size() > 0) {
                            busStopsCallback.callback(firStops.getBusStops());
                            return;
                        }
                    }
                } else {
                    // When the cache is empty, a toast is shown and the callback gets null.
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
                if (busStopsCallback != null) busStopsCallback.callback(null);
                return;
            }
            if (busStopsCallback != null && r.getBusStops() != null && r.getBusStops().size() > 0) {
                busStopsCallback.callback(r.getBusStops());
            }
        } else if (r.getCompany() == 9) {
            if (r.getBusStops() == null || r.getBusStops().size() <= 0) {
                if (Constant.firebaseBuses != null && Constant.firebaseBuses.size() > 0) {
                    // Company 9 routes match on name, td_id and bound; the group's first route is
                    // the fallback.
                    List<BusRoute> firebaseBusRoutes = Constant.firebaseBuses.stream().filter(busRoutes -> busRoutes.get(0).getCompany() == 9).findFirst().orElse(null);
                    if (firebaseBusRoutes != null && firebaseBusRoutes.size() > 0) {
                        BusRoute firStops = firebaseBusRoutes.stream()
                                .filter(busRoute ->
                                        busRoute.getRoute().equals(r.getRoute()) &&
                                                busRoute.td_id == r.td_id &&
                                                busRoute.bound.equals(r.bound))
                                .findFirst()
                                .orElse(firebaseBusRoutes.get(0));
                        if (busStopsCallback != null && firStops.getBusStops() != null && firStops.getBusStops().size() > 0) {
                            busStopsCallback.callback(firStops.getBusStops());
                            return;
                        }
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
                if (busStopsCallback != null) busStopsCallback.callback(null);
                return;
            }
            if (busStopsCallback != null && r.getBusStops() != null && r.getBusStops().size() > 0) {
                // fill missing pier names and locations from the cached stop list
                for (BusStop st : r.getBusStops()) {
                    // Only stops lacking a Chinese name are filled. Their coordinates go into a
                    // new HRStaLocation rather than sharing the cached object.
                    if (st.name_tc == null && Constant.firebaseStops != null) {
                        BusStop fb = Constant.firebaseStops.stream().filter(firebaseStop -> firebaseStop.company == 9 && firebaseStop.stop.equals(st.stop)).findFirst().orElse(null);
                        if (fb != null) {
                            HRStaLocation latLng = new HRStaLocation();
                            latLng.latitude = fb.latlng.latitude;
                            latLng.longitude = fb.latlng.longitude;
                            st.latlng = latLng;
                            st.name_tc = fb.name_tc;
                        }
                    }
                }
                busStopsCallback.callback(r.getBusStops());
            }
        }
    }

    /**
     * Looks through Constant.routeInfoObj for the first entry whose company array includes the
     * route's company and that has a url. It calls stringArrayCallback once: with the result of
     * checkInfoPageResponse, or with null when no list is loaded or no entry matches. Entries
     * without a company array are skipped, and JSON type errors propagate as JSONException.
     */
    public void checkInfoPage(BusRoute route, StringArrayCallback stringArrayCallback) throws JSONException {
        if (Constant.routeInfoObj == null) {
            stringArrayCallback.callback(null);
            return;
        }

        boolean hasNoUrl = true;

        for (int ni = 0; ni < Constant.routeInfoObj.length(); ni++) {
            JSONObject rf = Constant.routeInfoObj.getJSONObject(ni);
            if (rf.has("company")) {
                JSONArray companyList = rf.getJSONArray("company");
                boolean isInfoCompany = false;
                for (int rc = 0; rc < companyList.length(); rc++) {
                    // A null route never matches, so the token code below runs only with a route.
                    isInfoCompany = (route != null && companyList.getInt(rc) == route.getCompany());
                    if (isInfoCompany) {
                        break;
                    }
                }

                // Whole seconds since the epoch; the same value is placed in the URL and hashed
                // into the token.
                Long timestamp = System.currentTimeMillis() / 1000;

                if (isInfoCompany && rf.has("url")) {
                    hasNoUrl = false;
                    // With "token" true, the URL gets the timestamp and the Constant.md5 digest of
                    // the route's company, co, route, bound, service_type and timestamp, joined by
                    // ", " and ending in a fixed string.
                    if (rf.has("token") && rf.getBoolean("token")) {
                        String token = route.getCompany() + ", " + route.getCo() + ", " + route.getRoute() + ", " + route.getBound() + ", " + route.getService_type() + ", " + timestamp + ", YOUR_ROUTE_INFO_SECRET";
                        stringArrayCallback.callback(checkInfoPageResponse(rf, route, String.format("%s&timestamp=%s&token=%s", rf.getString("url"), timestamp, Constant.md5(token)), true));
                    } else {
                        stringArrayCallback.callback(checkInfoPageResponse(rf, route, rf.getString("url"), false));
                    }
                    // Only the first matching entry is used.
                    break;
                }
            }
        }
        if (hasNoUrl) {
            stringArrayCallback.callback(null);
        }
    }

    /**
     * Returns the icon or an empty string, then the url with its placeholders filled from the
     * route, then "1" when a token was added or "0" otherwise. Placeholders are replaced after the
     * token was appended, and String.valueOf turns null fields into "null". Example:
     * "x?r={routeName}" with route 1A gives "x?r=1A".
     */
    public String[] checkInfoPageResponse(JSONObject rf, BusRoute route, String url, boolean toBeVerify) throws JSONException {
        String [] a = new String[3];
        a[0] = rf.has("icon") ? rf.getString("icon") : "";
        a[1] = url
                .replace("{company}", String.valueOf(route.getCompany()))
                .replace("{language}", preferences.getString("language", "zh-Hants"))
                .replace("{district}", String.valueOf(route.getCo()))
                .replace("{routeName}", String.valueOf(route.getRoute()))
                .replace("{routeId}", String.valueOf(route.getBound()))
                .replace("{routeSeq}", String.valueOf(route.getService_type()));
        a[2] = toBeVerify ? "1" : "0";
        return a;
    }

    /**
     * Finds the opposite direction of r among the cached routes. It returns null when the cache is
     * empty (checked even for company 1), when r or its name is null, or when nothing matches.
     * Companies 11 and 8 match the same name with origin and destination swapped. Other companies
     * flip the bound and match on it.
     */
    public BusRoute getReverseRoute(final BusRoute r) {
        if (Constant.firebaseBuses == null || Constant.firebaseBuses.size() == 0) return null;
        if (r == null || r.route == null) return null;
        List<BusRoute> busList;
        if (r.getCompany() == 1) {
            if (Constant.mtrLines == null) {
                return null;
            } else {
                // Company 1 routes are rebuilt from the cached lines on each call rather than read
                // from firebaseBuses.
                busList = new HRRouteFactory().getHRRoute(Constant.mtrLines);
            }
        } else {
            // Groups are found by the company of their first route; null or empty groups are
            // skipped.
            busList = Constant.firebaseBuses.stream().filter(busRoutes -> busRoutes != null && busRoutes.size() > 0 && busRoutes.get(0).getCompany() == r.getCompany()).findFirst().orElse(null);
        }
        if (busList == null || busList.size() <= 0) return null;
        if (r.getCompany() == 11 || r.getCompany() == 8) {
            return busList.stream()
                    .filter(busRoute -> r.getRoute().equals(busRoute.getRoute()) && r.getOrig_tc().equals(busRoute.getDest_tc()) && r.getDest_tc().equals(busRoute.getOrig_tc()))
                    .findFirst()
                    .orElse(null);
        } else {
            return busList.stream()
                    .filter(busRoute -> (r.getCompany() == 9 || busRoute.getRoute().equals(r.getRoute())) && (r.getCompany() != 9 || busRoute.getTd_id() == r.getTd_id()) && busRoute.getBound().equals(r.getCompany() == 3 || r.getCompany() == 4 ?
                            (r.getBound().equalsIgnoreCase("outbound") ? "inbound" : "outbound") : (r.getCompany() == 1 ? (r.getBound().equalsIgnoreCase("up") ? "down" : "up") : (r.getBound().equalsIgnoreCase("O") ? "I" : "O"))) &&
                            (r.getCompany() != 5 || busRoute.getService_type().equalsIgnoreCase(r.getService_type())))
                    .findFirst()
                    .orElse(null);
        }
    }

    /**
     * Returns the first cached route of the given company whose name equals route. It returns null
     * when the cache, the company's group or a match is missing.
     */
    public BusRoute getBusFullFare(final int company, final String route) {
        if (Constant.firebaseBuses == null || Constant.firebaseBuses.size() == 0) return null;
        List<BusRoute> busList = Constant.firebaseBuses.stream().filter(busRoutes -> busRoutes.size() > 0 && busRoutes.get(0).getCompany() == company).findFirst().orElse(null);
        if (busList == null || busList.size() == 0) {
            return null;
        }
        return busList.stream()
                .filter(busRoute -> busRoute.getRoute().equals(route))
                .findFirst()
                .orElse(null);
    }

    public void dialogStopFavourite(final BusStop stop, final BusStopCallback busStopCallback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle(stop.getName_tc());
        // Positions follow R.array.stop_option; any other position does nothing.
        dialog.setItems(R.array.stop_option, (dialog1, which) -> {
            switch (which) {
                case 0: // favourite
                    // Favouriting needs Firebase to be usable. When fs reports that a login is
                    // required, a dialog is shown instead: its positive button opens
                    // SplashActivity with loginOnly set, its negative button only closes the
                    // dialog, and the stop is not passed on.
                    if (!Constant.cannotUseFirebase && Constant.fs != null) {
                        if (Constant.fs.checkLoginRequired()) {
                            final AlertDialog.Builder dialogLoing = new AlertDialog.Builder(mActivity);
                            dialogLoing.setTitle(R.string.login_require);
                            dialogLoing.setPositiveButton(R.string.no_login, (dialog11, which1) -> {
                                Intent loginIntent = new Intent();
                                loginIntent.putExtra("loginOnly", true);
                                loginIntent.setClass(mActivity, SplashActivity.class);
                                mActivity.startActivity(loginIntent);
                                dialog11.dismiss();
                            });
                            dialogLoing.setNegativeButton(R.string.dont_display, (dialog112, id12) -> {

                            });
                            dialogLoing.setCancelable(true);
                            dialogLoing.show();
                        } else {
                            if (busStopCallback != null) busStopCallback.callback(stop);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.not_available_country), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1: // open the stop location in a map app
                    if (stop.getLatlng() != null) {
                        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                        // locale. %f prints six decimals, so 22.3 becomes 22.300000. A stop
                        // without coordinates does nothing.
                        String uri = String.format(Locale.ENGLISH, "geo:%f,%f", stop.getLatlng().getLatitude(), stop.getLatlng().getLongitude());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        // startActivity throws when no app can handle geo URIs; the error is
                        // reported and an error toast is shown.
                        try {
                            mActivity.startActivity(intent);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2: // share all ETAs at this stop
                    // A synthetic route named "*" carries only the stop's company. For company 1,
                    // the stop's via route and route colour fill co and service_type, which the
                    // ETA code reads as line codes and as a colour.
                    BusRoute route = new BusRoute();
                    route.setCompany(stop.getCompany());
                    route.setRoute("*");
                    if (stop.getCompany() == 1) {
                        route.setCo(stop.getViaRoute());
                        route.setService_type(stop.getRouteColour());
                    }
                    // 999999 makes getEtaData pass true to getEtaLink and skip the company 8
                    // three-row path.
                    getEtaDataDialog(route, stop, 999999);
                    break;
                default:
                    break;
            }
        });
        dialog.show();
    }

    /**
     * Same menu as dialogStopFavourite, but favouriting passes a one-entry list of this route and
     * stop, and sharing fetches ETAs in three-row mode.
     */
    public void dialogFavourite(final BusRoute route, final BusStop stop, final FavouriteListCallback favouriteListCallback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle(stop.getName_tc());
        dialog.setItems(R.array.stop_option, (dialog1, which) -> {
            switch (which) {
                case 0: // favourite
                    if (!Constant.cannotUseFirebase && Constant.fs != null) {
                        if (Constant.fs.checkLoginRequired()) {
                            final AlertDialog.Builder dialogLoing = new AlertDialog.Builder(mActivity);
                            dialogLoing.setTitle(R.string.login_require);
                            dialogLoing.setPositiveButton(R.string.no_login, (dialog112, which12) -> {
                                Intent loginIntent = new Intent();
                                loginIntent.putExtra("loginOnly", true);
                                loginIntent.setClass(mActivity, SplashActivity.class);
                                mActivity.startActivity(loginIntent);
                                dialog112.dismiss();
                            });
                            dialogLoing.setNegativeButton(R.string.dont_display, (dialog1122, id1) -> {

                            });
                            dialogLoing.setCancelable(true);
                            dialogLoing.show();
                        } else {
                            List<BusFavourite> tempList = new ArrayList<>();
                            BusFavourite bf = new BusFavourite();
                            bf.setRoute(route);
                            bf.setStop(stop);
                            tempList.add(bf);
                            if (favouriteListCallback != null) favouriteListCallback.callback(tempList);
                        }
                    } else {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.not_available_country), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1: // open the stop location in a map app
                    if (stop.getLatlng() != null) {
                        String uri = String.format(Locale.ENGLISH, "geo:%f,%f", stop.getLatlng().getLatitude(), stop.getLatlng().getLongitude());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        try {
                            mActivity.startActivity(intent);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2: // share the ETAs of this route
                    getEtaDataDialog(route, stop, 3);
                    break;
                default:
                    break;
            }
        });
        dialog.show();
    }

    /**
     * Fetches ETAs and, in the callback, builds a plain-text message and hands it to an
     * ACTION_SEND intent. Unlike the row renderers, it lists every ETA that has a route;
     * maxETACount only shapes the fetch. An empty result, or one with no ETA that has a route,
     * shows a no-data toast instead.
     */
    public void getEtaDataDialog(BusRoute route, BusStop stop, int maxETACount) {
        getEtaData(route, stop, maxETACount, etas -> {
            if (etas == null || etas.size() == 0) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                return;
            }
            int eta_count = 0;
            StringBuilder msg = new StringBuilder();
            msg.append(stop.getName_tc()).append("\n");
            msg.append(mActivity.getResources().getText(R.string.horizontal_line)).append("\n");
            for (int n = 0; n < etas.size(); n++) {
                BusETAData eta = etas.get(n);
                if (eta.getRoute() != null) {
                    eta_count++;
                    // A BusRoute carrying only the ETA's company, used just for getCompanyName, so
                    // joint-route ETAs name their own company.
                    BusRoute r = new BusRoute();
                    r.setCompany(eta.getCompany());
                    // For company 1 the ETA objects are modified in place. The route becomes the
                    // first matching line's Chinese name, and the destination becomes the resolved
                    // name, using the same via rule as the row layout.
                    if (route.getCompany() == 1) {
                        if (Constant.mtrLines != null && Constant.mtrLines.size() > 0) {
                            List<HRLine> routes = Constant.mtrLines.stream().filter(line -> eta.getRoute().contains(line.getCode())).collect(Collectors.toList());
                            List<HRLineSta> stations = new ArrayList<>();
                            for (HRLine line : routes) {
                                stations.addAll(line.getStas());
                            }
                            if (!routes.isEmpty()) eta.setRoute(routes.get(0).getChi_name());
                            HRLineSta dst = stations.stream().filter(station -> station.getNameList().getCode().equals(eta.getDest())).findFirst().orElse(null);
                            HRLineSta src = stations.stream().filter(station -> station.getNameList().getCode().equals(stop.getStop())).findFirst().orElse(null);
                            if (dst != null && src != null) {
                                String dstDest = dst.getNameList().getChi_name();
                                String dstViaSta = "";
                                if (eta.getViaSta() != null && !eta.getViaSta().equals("")) {
                                    HRLineSta via = stations.stream().filter(station -> station.getNameList().getCode().equals(eta.getViaSta())).findFirst().orElse(null);
                                    if (via !=  null && ((dst.getOrder() < src.getOrder() && (src.getOrder() > via.getOrder()))
                                            || (dst.getOrder() > src.getOrder() && (src.getOrder() < via.getOrder())))) {
                                        dstViaSta = mActivity.getResources().getString(R.string.via) + via.getNameList().getChi_name();
                                        dstDest += dstViaSta;
                                    }
                                }
                                eta.setDest(dstDest);
                            }
                        }
                    } else if (route.getCompany() == 11 && (eta.getDest() == null || eta.getDest().isEmpty() || eta.getDest().equals("null"))) {
                        eta.setDest(route.getDest_tc());
                    }
                    msg.append(r.getCompanyName(mActivity)).append(" ").append(eta.getRoute()).append(" ").append(eta.getDest()).append(" - ");
                    if (eta.getMinutes() > 0) {
                        if (countdownSetting == 1){
                            msg.append(String.valueOf(eta.getMinutes())).append(mActivity.getResources().getText(R.string.minutes));
                        } else {
                            msg.append(sdf.format(eta.getRealEstimatedDateTime()));
                        }
                    } else {
                        msg.append(mActivity.getResources().getText(R.string.arriving));
                    }
                    // Each line reads company, route, destination and time, then "*" when
                    // isOrigFreq, then the remark in parentheses.
                    msg.append(eta.isOrigFreq() ? "*" : "");
                    msg.append(eta.isHasRemark() ? " (" + eta.getRemark() + ")" : "").append("\n");
                }
            }
            if (eta_count == 0) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                return;
            }

            Calendar sCalendar = Calendar.getInstance(Locale.ENGLISH);
            sCalendar.setTimeInMillis(System.currentTimeMillis());
            // HH gives 24-hour time for the current moment.
            String lastUpdate = DateFormat.format("yyyy/MM/dd HH:mm", sCalendar).toString();

            // The time replaces the literal "%d" in data_update by plain text substitution rather
            // than formatting.
            msg.append("\n").append(mActivity.getResources().getText(R.string.data_update).toString().replace("%d", lastUpdate)).append("\n");
            msg.append(mActivity.getResources().getText(R.string.horizontal_line)).append("\n");

            // The footer comes from the content field of shareMsgObj. When that field is missing
            // or unreadable, a default footer with the app name, description and download text is
            // used.
            if (Constant.shareMsgObj != null && Constant.shareMsgObj.has("content")) {
                try {
                    msg.append(Constant.shareMsgObj.getString("content"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    msg.append(mActivity.getResources().getText(R.string.app_name)).append(" - ").append(mActivity.getResources().getText(R.string.app_description)).append("\n");
                    msg.append(mActivity.getResources().getText(R.string.gms_download)).append(": https://app-download.example/app");
                }
            } else {
                msg.append(mActivity.getResources().getText(R.string.app_name)).append(" - ").append(mActivity.getResources().getText(R.string.app_description)).append("\n");
                msg.append(mActivity.getResources().getText(R.string.gms_download)).append(": https://app-download.example/app");
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, msg.toString());
            sendIntent.setType("text/plain");

            // No chooser is created; startActivity receives the send intent directly.
            mActivity.startActivity(sendIntent);
        });
    }

    /**
     * Rasterises a drawable resource at its intrinsic size into an ARGB_8888 bitmap for use as a
     * map marker icon. The tint is applied before drawing, and a tintColor of 0 means no tint, so
     * fully transparent black cannot be requested.
     */
    public BitmapDescriptor getBitmapDescriptor(int id, int tintColor) {
        Drawable vectorDrawable = ResourcesCompat.getDrawable(mActivity.getResources(), id, null);
        Bitmap bm = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        if (tintColor != 0) {
            DrawableCompat.setTint(vectorDrawable, tintColor);
        }
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    /**
     * Sets the icon and tint by company code. Companies 1 and 9 parse a colour string from the
     * route's service_type or td_bound, and Color.parseColor throws IllegalArgumentException for
     * anything that is not a colour such as "#FF0000". Company 5 picks between two colours by
     * whether co is "12". Codes without a case, such as 4 or 7, leave the view unchanged.
     */
    public void setLogo(BusRoute route, int company, ImageView logo) {
        switch (company) {
            case 1:
                logo.setImageResource(R.drawable.ic_baseline_subway_24);
                logo.setImageTintList(ColorStateList.valueOf(Color.parseColor(route.getService_type())));
                break;
            case 3:
                logo.setImageResource(R.drawable.ic_baseline_tram_24);
                logo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.LRcolor)));
                break;
            case 5:
                logo.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                if (route.getCo().equals(String.valueOf(12))) {
                    logo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.TCLcolor)));
                } else {
                    logo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.TWLcolor)));
                }
                break;
            case 6:
                logo.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                logo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.yellow)));
                break;
            case 8:
                logo.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                logo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.AELcolor)));
                break;
            case 9:
                logo.setImageResource(R.drawable.ic_baseline_directions_boat_24);
                logo.setImageTintList(ColorStateList.valueOf(Color.parseColor(route.td_bound)));
                break;
            case 11:
                logo.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                logo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.KTLcolor)));
                break;
            case 12:
                logo.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                logo.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.TCLcolor)));
                break;
        }
    }

    /**
     * For each "zh-HK" entry whose oriWord occurs in text, swaps every occurrence for variantWord
     * and collects stops whose Chinese name starts with the upper-cased result or whose English
     * name contains it. Each entry is tried separately against the original text, so two variant
     * words in one query are never combined, and a stop matching two entries appears twice. An
     * empty list is returned when no variant table is loaded.
     */
    public List<BusStop> getVariantCharStop(List<BusStop> searchStops, String text) throws Exception {
        List<BusStop> resultList = new ArrayList<>();
        if (Constant.variantsCharObj == null) return resultList;
        JSONArray charList = Constant.variantsCharObj.getJSONArray("zh-HK");
        for (int i = 0; i < charList.length(); i++) {
            JSONObject charGroup = charList.getJSONObject(i);
            if (text.contains(charGroup.getString("oriWord"))) {
                String newString = text.replace(charGroup.getString("oriWord"), charGroup.getString("variantWord"));
                List<BusStop> filteredStops = searchStops.stream().filter(busStop -> busStop.getName_tc().startsWith(newString.toUpperCase()) || busStop.getName_en().contains(newString)).collect(Collectors.toList());
                if (filteredStops.size() > 0) resultList.addAll(filteredStops);
            }
        }
        return resultList;
    }

    /**
     * Shows a rationale dialog first when needed, then hands the location permission to the callback.
     * */
    public void requestPermissionLocation(final StringCallback stringCallback) {
        // The rationale branch applies after an earlier denial. The dialog cannot be cancelled and
        // has only the confirm button, so the callback follows once the user confirms.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(mActivity);
            alert.setTitle(mActivity.getResources().getString(R.string.location_permission_title));
            alert.setMessage(mActivity.getResources().getString(R.string.location_permission_content));
            alert.setPositiveButton(mActivity.getResources().getString(R.string.confirm), (dialog, which) -> {
                stringCallback.callback(Manifest.permission.ACCESS_FINE_LOCATION);
            });
            alert.setCancelable(false);
            alert.show();
        } else {
            stringCallback.callback(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Not granted: offers a shortcut to the app's settings page; granted: reports true.
     */
    public void registerForActivityResultAction(View v, boolean isGranted, boolean shouldShowRationale, BooleanCallback booleanCallback) {
        // A denial without a rationale does nothing, and the callback hears only of a grant.
        if (!isGranted && shouldShowRationale) {
            final Snackbar snackBar = Snackbar.make(mActivity, v, mActivity.getString(R.string.location_permission_error), Snackbar.LENGTH_LONG);
            snackBar.setAction(mActivity.getResources().getString(R.string.setting), v1 -> {
                // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI opens this app's own
                // settings page.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                intent.setData(uri);
                mActivity.startActivity(intent);
            });
            snackBar.show();
        } else if (isGranted && booleanCallback != null){
            booleanCallback.callback(true);
        }
    }
}
