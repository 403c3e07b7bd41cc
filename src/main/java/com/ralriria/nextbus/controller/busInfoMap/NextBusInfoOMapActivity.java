/*
 * Shows one bus route on an osmdroid map with OpenStreetMap tiles. onCreate reads the BusRoute
 * from the intent, binds the header views and starts stop loading through BusEtaHelper with
 * OMapStopsLoadedCallback. Location permission decides the order: with it, the last known location
 * goes to OMapRouteCallback and a my-location overlay is added. Without it, the views are bound at
 * once and a permission request is launched. The osmdroid configuration is loaded in onCreate and
 * onResume and saved in onPause. The map view exists as soon as the layout is set, so no ready
 * callback is involved.
 */
package com.ralriria.nextbus.controller.busInfoMap;

import app.filter.ClickHandler;

import androidx.core.content.ContextCompat;

import app.belvario.BusEtaHelper;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.android.e_2;
import com.ralriria.nextbus.R;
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
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import app.util2.AppUtils;

import nextbus.parse.BannerAdLoader;

import listeners.DelayedTaskRunnable;

import app.ui.busmap.OMapRouteCallback;
import app.ui.busmap.OMapStopsLoadedCallback;

import androidx.activity.result.ActivityResultLauncher;

public class NextBusInfoOMapActivity extends AppCompatActivity {
    /**
     * Flag passed with the joint route's stop load, where the route's own load passes 1.
     */
    public static final int FLAG_NONE = 0;

    /**
     * Map markers for the stops; focusStop indexes a marker list with the same position it uses
     * for stops, so the two lists must stay in the same order.
     */
    public final ArrayList markerList = new ArrayList<>();
    /** Markers of the live vehicle positions, replaced on each ETA refresh. */
    public final ArrayList busMarkers = new ArrayList<>();
    /**
     * Stops of the route, indexed by the position given to focusStop.
     */
    public List stops;
    public Location location;
    public BusEtaHelper busService;
    public GridView gridView;
    public BannerAdLoader helper;
    public MapView mapView;
    /**
     * Shared by busService and by the halfway-depot helper built in bindRouteViews.
     */
    public EtaService favouriteService;
    public Handler handler;
    /**
     * Last task built by focusStop, kept so onStop and onDestroy can remove it from handler.
     */
    public Runnable pendingTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // osmdroid loads its configuration here, before setContentView inflates the MapView that
        // uses it.
        Configuration.getInstance().load(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        // Set true here and reset to false only in onBackPressed.
        AppUtils.stopsLoaded = true;
        favouriteService = new EtaService(this);
        helper = new BannerAdLoader(this, getApplicationContext());
        handler = new Handler(Looper.myLooper());
        BusRoute busRoute = (BusRoute) getIntent().getSerializableExtra("BusRoute");
        // finish() does not end onCreate, so the steps below still run with a null route;
        // bindRouteViews shows its own toast for that case.
        if (busRoute == null) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.mainbusrouteunavailable), Toast.LENGTH_SHORT).show();
            finish();
        }
        setContentView(R.layout.activity_bus_information_o_map);
        TextView returnBtn = findViewById(R.id.returnButton);
        TextView routeInfo = findViewById(R.id.routeInfo);
        TextView routePath = findViewById(R.id.routePath);
        TextView favView = findViewById(R.id.routeFavo);
        mapView = findViewById(R.id.routeMap);
        // MAPNIK is osmdroid's standard OpenStreetMap tile source.
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        busService = new BusEtaHelper(this, favouriteService, helper);
        // Registered in onCreate because result launchers must be registered before the activity
        // starts; the callback receives the permission grant result.
        ActivityResultLauncher requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), new OMapRouteCallback(this, busRoute,
                        routeInfo, routePath, favView));
        // The my-location overlay is added only when permission is already held at creation; a
        // later grant does not add it in this method.
        if (busService.hasLocationPermission()) {
            this.fetchLastLocation(busRoute, routeInfo, routePath, favView);
            MyLocationNewOverlay myLocationNewOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(this), mapView);
            myLocationNewOverlay.enableMyLocation();
            mapView.getOverlays().add(myLocationNewOverlay);
        } else {
            this.bindRouteViews(busRoute, routeInfo, routePath, favView);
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
    }

    /**
     * Hands the last known location to OMapRouteCallback. It binds the views without a lookup when
     * the permission check is non-zero, or when the lookup fails. The reported location may be null.
     */
    public final void fetchLastLocation(BusRoute busRoute, TextView routeInfo, TextView routePath, TextView favView) {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            bindRouteViews(busRoute, routeInfo, routePath, favView);
            return;
        }
        client.getLastLocation()
                .addOnSuccessListener(new OMapRouteCallback(this, busRoute, routeInfo, routePath, favView))
                .addOnFailureListener(e -> {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    bindRouteViews(busRoute, routeInfo, routePath, favView);
                });
    }

    /**
     * Fills the header, starts stop loading for the route and any joint route, then sets up the
     * route-path link and the favourite button; a null route only shows a toast before those last
     * two steps.
     */
    public final void bindRouteViews(BusRoute busRoute, TextView routeInfo, TextView routePath, TextView favorite) {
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
                    BusEtaHelper etaHelper = new BusEtaHelper(this, favouriteService, helper);
                    Toast.makeText(getApplicationContext(), getString(R.string.etaHalfwayBus), Toast.LENGTH_SHORT).show();
                    // A bound of "*" is replaced by the joint route's getCo() value.
                    String boundId = (("*".equals(jointRouteChecker.getBound())) ? jointRouteChecker.getCo() : jointRouteChecker.getBound());
                    String otherBound = ("I".equalsIgnoreCase(boundId) ? "O" : "I");
                    BusRoute startRoute = BusEtaHelper.copyRouteWithBound(jointRouteChecker, boundId);
                    BusRoute otherRoute = BusEtaHelper.copyRouteWithBound(jointRouteChecker, otherBound);
                    ArrayList halfwayBusList = new ArrayList<>();
                    etaHelper.loadRouteStops(startRoute, new EtaRequestCallback(this, halfwayBusList, etaHelper, otherRoute, jointRouteChecker, boundId, busRoute, 4));
                } else {
                    this.busService.loadRouteStops(jointRouteChecker, new OMapStopsLoadedCallback(this, busRoute, FLAG_NONE));
                }
            }
            // The route's own stops are loaded in every non-null case, in addition to any
            // joint-route load above.
            busService.loadRouteStops(busRoute, new OMapStopsLoadedCallback(this, busRoute, 1));
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.invalidroutesdata), Toast.LENGTH_SHORT).show();
        }
        try {
            // Runs even for a null route; a JSONException hides the route-path view.
            busService.fetchRouteLink(busRoute, new TaskRunner(6, this, routePath));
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
                favorite.setOnClickListener(new ClickHandler(11, this, relatedRoute));
            } else {
                favorite.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            favorite.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Configuration is reloaded before the map view resumes and saved before it pauses.
        Configuration.getInstance().load(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        this.mapView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        Configuration.getInstance().save(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        this.mapView.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Removes any queued run of pendingTask from handler once the activity is no longer
        // visible.
        if (handler != null && pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null && pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
    }

    /**
     * Runs the stop's task at once, then, when markers exist and the stop has coordinates, centres
     * the map on the stop at zoom 18 and opens the marker at the same position; position must be
     * valid for stops and for markerList.
     */
    public final void focusStop(BusRoute busRoute, int position, View itemView, ArrayList markerList) {
        BusStop busStop = (BusStop) stops.get(position);
        pendingTask = new DelayedTaskRunnable(this, itemView, busRoute, busStop, 10);
        // run() executes now on the calling thread; the task is not posted to handler here.
        pendingTask.run();
        if (mapView != null && !markerList.isEmpty() && busStop.latlng != null) {
            mapView.getController().setCenter(new GeoPoint(busStop.latlng.getLatitude(), busStop.latlng.getLongitude()));
            mapView.getController().setZoom(18.0d);
            Marker m = (Marker) markerList.get(position);
            m.showInfoWindow();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Pairs with the true set in onCreate.
        AppUtils.stopsLoaded = false;
    }
}
