/*
 * Shows one bus route on a Google map. onCreate reads the BusRoute from the intent, fills the
 * header text views and starts stop loading through BusEtaHelper, passing GMapStopsLoadedCallback
 * instances that receive the results. When location permission is already held, the last known
 * location is fetched first and GMapRouteCallback carries on from there. Otherwise the views are
 * bound at once and a permission request is launched, with a callback of the same type. The
 * embedded MapView gets each lifecycle call forwarded, and onMapReady stores the map that
 * focusStop later moves. AppUtils.stopsLoaded is set true on creation and reset to false only on
 * back navigation.
 */
package com.ralriria.nextbus.controller.busInfoMap;

import app.filter.ClickHandler;

import androidx.core.content.ContextCompat;

import app.belvario.BusEtaHelper;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.android.e_2;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.EtaRequestCallback;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.ralriria.nextbus.service.EtaService;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.job.TaskRunner;

import org.json.JSONException;

import app.ui.busmap.GMapRouteCallback;
import app.ui.busmap.GMapStopsLoadedCallback;

import nextbus.parse.BannerAdLoader;

import app.util2.AppUtils;

import listeners.DelayedTaskRunnable;

import androidx.activity.result.ActivityResultLauncher;

public class NextBusInfoGMapActivity extends AppCompatActivity implements OnMapReadyCallback, OnUserEarnedRewardListener {
    /**
     * Map markers for the stops; focusStop indexes a marker list with the same position it uses
     * for stops, so the two lists must stay in the same order.
     */
    public final ArrayList markerList = new ArrayList<>();
    /** Markers of the live vehicle positions, replaced on each ETA refresh. */
    public final ArrayList busMarkers = new ArrayList<>();
    /**
     * Null until onMapReady runs; while it is null, focusStop skips the camera move and info
     * window.
     */
    public GoogleMap googleMap;
    /**
     * Flag passed with the joint route's stop load, where the route's own load passes 1.
     */
    public static final int FLAG_NONE = 0;
    /**
     * Stops of the route, indexed by the position given to focusStop.
     */
    public List stops;
    public Location location;
    public BusEtaHelper busService;
    public GridView gridView;
    public BannerAdLoader helper;
    public MapView mapView;
    public Handler handler;
    /**
     * Last task built by focusStop, kept so onStop and onDestroy can remove it from handler.
     */
    public Runnable pendingTask;
    /**
     * Route and stop waiting on a rewarded ad; consumed and cleared in onUserEarnedReward.
     */
    public BusFavourite pendingFavourite;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_information_g_map);
        // Set true here and reset to false only in onBackPressed.
        AppUtils.stopsLoaded = true;
        helper = new BannerAdLoader(this, getApplicationContext());
        EtaService etaRepository = new EtaService(this);
        // Handler on the looper of the thread running onCreate; in this class it is used to cancel
        // pendingTask.
        handler = new Handler(Looper.myLooper());
        BusRoute busRoute = (BusRoute) getIntent().getSerializableExtra("BusRoute");
        // finish() does not end onCreate, so the steps below still run with a null route;
        // bindRouteViews shows its own toast for that case.
        if (busRoute == null) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.mainbusrouteunavailable), Toast.LENGTH_SHORT).show();
            finish();
        }

        TextView returnBtn = findViewById(R.id.returnButton);
        TextView routeInfo = findViewById(R.id.routeInfo);
        TextView routePath = findViewById(R.id.routePath);
        TextView favView = findViewById(R.id.routeFavo);
        busService = new BusEtaHelper(this, etaRepository, helper);
        // Registered in onCreate because result launchers must be registered before the activity
        // starts; the callback receives the permission grant result.
        ActivityResultLauncher requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), new GMapRouteCallback(this, busRoute,
                        routeInfo, routePath, favView, etaRepository));
        // With permission, binding waits for the last-location lookup; without it, views are bound
        // right away and the request is launched, its answer going to the launcher's callback.
        if (busService.hasLocationPermission()) {
            this.fetchLastLocation(busRoute, routeInfo, routePath, favView, etaRepository);
        } else {
            this.bindRouteViews(busRoute, routeInfo, routePath, favView, etaRepository);
            busService.requestLocationPermission(new e_2(requestPermissionLauncher, 27));
        }
        returnBtn.setOnClickListener(v -> onBackPressed());
        helper.loadBannerAd(findViewById(R.id.srcadlayout));
        // The opened route is recorded with FirebaseDataService only when Firebase is usable and
        // the shared service exists and can fetch.
        if (!AppUtils.isCannotUseFirebase(getApplicationContext())) {
            FirebaseDataService service = AppUtils.languageListener;
            if (service != null && service.canFetch) {
                service.addFavouriteRoute(busRoute);
            }
        }

        // An initialization failure is logged and setup still continues to the map view.
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        mapView = findViewById(R.id.routeMap);
        Bundle mapViewBundle = null;
        // Restores the map state that onSaveInstanceState stored under the same key.
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        mapView.onCreate(mapViewBundle);
        // onMapReady runs later, once the map is available.
        mapView.getMapAsync(this);
    }

    /**
     * Looks up the last known location and hands it to GMapRouteCallback; a lookup failure is
     * logged and falls back to binding the views without a location.
     */
    public final void fetchLastLocation(BusRoute busRoute, TextView routeInfo, TextView routePath, TextView favView, EtaService etaRepository) {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
        // 0 is the granted result; any other value returns here without binding the views.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            return;
        }
        client.getLastLocation()
                .addOnSuccessListener(new GMapRouteCallback(this, busRoute, routeInfo, routePath, favView, etaRepository))
                .addOnFailureListener(e -> {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    bindRouteViews(busRoute, routeInfo, routePath, favView, etaRepository);
                });
    }

    /**
     * Fills the header, starts stop loading for the route and any joint route, then sets up the
     * route-path link and the favourite button; a null route only shows a toast before those last
     * two steps.
     */
    public final void bindRouteViews(BusRoute busRoute, TextView routeInfo, TextView routePath, TextView favorite, EtaService favService) {
        if (busRoute != null) {
            // Company 9 headers show origin, arrow, destination; every other company shows route
            // number, arrow, destination.
            if (busRoute.getCompany() == 9) {
                routeInfo.setText(busRoute.getCompanyName(this) + " " + busRoute.getOrig_tc()
                        + " " + getResources().getString(R.string.arrowletter) + " "
                        + busRoute.getDest_tc());//dest button
            } else {
                routeInfo.setText(busRoute.getCompanyName(this) + " " + busRoute.getRoute()
                        + " " + getResources().getString(R.string.arrowletter) + " "
                        + busRoute.getDest_tc());//dest button
            }

            BusRoute jointRouteChecker = busRoute.getJointBusRoute();
            if (jointRouteChecker != null) {
                // A non-positive own fare takes a positive joint fare, e.g. 0 becomes 5.3 when the
                // joint route charges 5.3; if both are non-positive nothing changes.
                if (busRoute.getFare() <= 0 && jointRouteChecker.getFare() > 0) {
                    busRoute.setFare(jointRouteChecker.getFare());
                }
                // Company 5 routes whose destination contains the halfway depot name load the
                // joint route in one direction and pass the opposite direction to
                // EtaRequestCallback.
                if (busRoute.getCompany() == 5 && busRoute.getDest_tc().contains(getString(R.string.halfwayDepot))) {
                    BusEtaHelper etaHelper = new BusEtaHelper(this, favService, helper);
                    Toast.makeText(getApplicationContext(), getString(R.string.etaHalfwayBus), Toast.LENGTH_SHORT).show();
                    // A bound of "*" is replaced by the joint route's getCo() value.
                    String boundId = (("*".equals(jointRouteChecker.getBound())) ? jointRouteChecker.getCo() : jointRouteChecker.getBound());
                    String otherBound = ("I".equalsIgnoreCase(boundId) ? "O" : "I");
                    BusRoute startRoute = BusEtaHelper.copyRouteWithBound(jointRouteChecker, boundId);
                    BusRoute otherRoute = BusEtaHelper.copyRouteWithBound(jointRouteChecker, otherBound);
                    ArrayList halfwayBusList = new ArrayList<>();
                    etaHelper.loadRouteStops(startRoute, new EtaRequestCallback(this, halfwayBusList, etaHelper, otherRoute, jointRouteChecker, boundId, busRoute, 3));
                } else {
                    busService.loadRouteStops(jointRouteChecker, new GMapStopsLoadedCallback(this, busRoute, FLAG_NONE));
                }
            }
            // The route's own stops are loaded in every non-null case, in addition to any
            // joint-route load above.
            busService.loadRouteStops(busRoute, new GMapStopsLoadedCallback(this, busRoute, 1));
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalidroutesdata), Toast.LENGTH_SHORT).show();
        }
        try {
            // Runs even for a null route; a JSONException hides the route-path view.
            busService.fetchRouteLink(busRoute, new TaskRunner(4, this, routePath));
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            routePath.setVisibility(View.GONE);
        }

        try {
            // The favourite view shows only when a related route is found; a null result or any
            // exception hides it.
            BusRoute relatedRoute = BusEtaHelper.findRelatedRoute(busRoute);
            if (relatedRoute != null) {
                favorite.setVisibility(View.VISIBLE);
                favorite.setOnClickListener(new ClickHandler(10, this, relatedRoute));
            } else {
                favorite.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            favorite.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // MapView needs each activity lifecycle call forwarded to it.
        mapView.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
        mapView.onStop();
        // Removes any queued run of pendingTask from handler once the activity is no longer
        // visible.
        if (handler != null && pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (handler != null && pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses an existing bundle under MapViewBundleKey so onCreate finds the map state at that
        // same key.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        try {
            // setMyLocationEnabled throws without location permission, so it is called only when
            // permission is held and any exception is logged.
            if (busService.hasLocationPermission()) {
                googleMap.setMyLocationEnabled(true);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Runs the stop's task at once, then, if the map is ready and markers exist, centres the
     * camera on the stop at zoom 15 and opens the marker at the same position; position must be
     * valid for stops and for markerList.
     */
    public final void focusStop(BusRoute busRoute, int position, View itemView, ArrayList markerList) {
        BusStop busStop = (BusStop) stops.get(position);
        pendingTask = new DelayedTaskRunnable(this, itemView, busRoute, busStop, 9);
        // run() executes now on the calling thread; the task is not posted to handler here.
        pendingTask.run();
        if (googleMap != null && !markerList.isEmpty()) {
            if (busStop != null && busStop.latlng != null) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(busStop.latlng.getLatitude(), busStop.latlng.getLongitude()), 15));
                Marker m = (Marker) markerList.get(position);
                m.showInfoWindow();
            }
        }
    }

    @Override
    public final void onUserEarnedReward(RewardItem item) {
        // pendingFavourite is cleared even when it was null, so one reward completes at most one
        // pending favourite.
        if (pendingFavourite != null) {
            AppUtils.languageListener.checkFavouriteRoute(this, pendingFavourite.getRoute(), pendingFavourite.getStop());
        }
        pendingFavourite = null;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Pairs with the true set in onCreate.
        AppUtils.stopsLoaded = false;
    }
}
