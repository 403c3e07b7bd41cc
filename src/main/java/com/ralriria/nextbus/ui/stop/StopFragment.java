/*
 * Shows transit stops as a grid list and as markers on either a Google map or an osmdroid map.
 * onCreateView reads the "nextBus" preferences, builds the ETA service and helper, asks for
 * location access and calls initMap; initMap picks the map engine, and centerMap starts loading
 * the stop data when allStops is empty. Searching, the nearby button and the chips narrow allStops
 * into filteredStops, which showStops puts in the grid and addMarkers draws on the map. The
 * lifecycle callbacks pass pause, resume, start, stop, low-memory and destroy events on to the
 * active map view and switch the shared AppUtils.stopsLoaded flag.
 */
package com.ralriria.nextbus.ui.stop;

import app.filter.ClickHandler;
import app.filter.EditorActionHandler;
import app.filter.FilterPredicate;
import app.filter.MultiCallback;
import app.filter.ResultClickListener;

import app.belvario.BusEtaHelper;

import app.compat.CallbackDispatcher;

import app.nextbus.stop.FavoriteClickListener;
import app.nextbus.stop.FutureCallback;
import app.nextbus.stop.FuturesCompletion;
import app.nextbus.stop.IntKeyFunction;
import app.nextbus.stop.MapReadyListener;
import app.nextbus.stop.StopFilter;
import app.nextbus.stop.StopFragmentCallback;
import app.nextbus.stop.StopLongClickListener;

import app.filter2.ChipHolder;

import app.nextbus.ui.StopAdapter;

import nextbus.parse.BannerAdLoader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoWebActivity;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.EtaService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;

import app.util2.AppUtils;

/**
 * Holds all stop, map and location state in public fields so that the listener and callback
 * objects, which receive this fragment, can read and update it.
 */
public class StopFragment extends Fragment {

    /**
     * Registered in onCreateView; the permission result goes to StopFragmentCallback with mode 3.
     */
    public ActivityResultLauncher locationPermissionLauncher;
    public GridView gridView;
    /**
     * Set from the region's "max_stop_map" entry in AppUtils.noticeJson, or 7000 if that entry
     * cannot be read. It stays 0 when noticeJson is null, so the empty-keyword search then draws
     * no markers.
     */
    public int maxMapStops;
    public BannerAdLoader viewHelper;
    public View rootView;
    public FragmentActivity activity;

    /**
     * Both map views are looked up in initMap, and only one of them is made visible.
     */
    public MapView googleMapView;
    public org.osmdroid.views.MapView osmMapView;
    /**
     * Lifecycle forwarding to googleMapView checks this field rather than the view, so an unready
     * Google map gets no start, stop, pause, resume or low-memory calls.
     */
    public GoogleMap googleMap;
    /**
     * Set only after googleMapView.onCreate has returned without error, so onDestroy never
     * forwards to a map view that was never created.
     */
    private boolean googleMapViewCreated;
    /**
     * addMarkers replaces both marker lists on each redraw, after taking the old markers off the
     * map. They can hold null entries for stops that got no marker.
     */
    public ArrayList<Marker> googleMarkers = new ArrayList<Marker>();
    public ArrayList<org.osmdroid.views.overlay.Marker> osmMarkers = new ArrayList<>();
    public Handler handler;

    /**
     * The full loaded stop set that search and nearby filtering work from; filteredStops holds the
     * current subset.
     */
    public ArrayList<BusStop> allStops = new ArrayList<>();
    public List<BusStop> filteredStops = new ArrayList<>();

    /**
     * Stays null until a location is delivered. centerMap, sortByDistance, openInfoWeb and
     * onSearch each branch on it.
     */
    public Location location;
    public EtaService busService;
    public BusEtaHelper stopController;
    public SharedPreferences prefs;

    /* ── Map / list refresh ────────────────────────────────────────────────── */

    /**
     * Updates the list view (stops grid) and the filter-chip buttons to reflect
     * the given list of stops.
     */
    public final void showStops(View v, List<BusStop> stops) {
        // Returns quietly when there is nothing to show or the fragment is detached, because the
        // adapter and helper need an activity.
        if (stops == null || getActivity() == null) {
            return;
        }

        TextView textView = v.findViewById(R.id.textView_loading);
        textView.setVisibility(View.GONE);

        gridView = v.findViewById(R.id.stopList);
        // Builds a new helper on every call, replacing the one made in onCreateView, so later
        // marker and permission calls use this instance.
        stopController = new BusEtaHelper(getActivity(), busService, viewHelper);

        // The grid only gets stops that filterValid accepts, so stops rejected by the predicate
        // are never listed even though they are in the argument.
        StopAdapter stopAdapter =
                new StopAdapter(getActivity(), filterValid(stops), stopController,
                                 new StopFragmentCallback(this, 2));
        gridView.setAdapter(stopAdapter);
        gridView.setOnItemClickListener(new ResultClickListener(this, 1));
        gridView.setOnItemLongClickListener(new StopLongClickListener(this));

        // Wire each filter-type chip button.
        setupFilterButton(v, v.findViewById(R.id.iv_bus),     v.findViewById(R.id.tv_bus),     1);
        setupFilterButton(v, v.findViewById(R.id.iv_gmb),     v.findViewById(R.id.tv_gmb),     3);
        setupFilterButton(v, v.findViewById(R.id.iv_lightrail), v.findViewById(R.id.tv_lightrail), 4);
        setupFilterButton(v, v.findViewById(R.id.iv_mtr),     v.findViewById(R.id.tv_mtr),     5);
        setupFilterButton(v, v.findViewById(R.id.iv_ferry),   v.findViewById(R.id.tv_ferry),   6);
        setupFilterButton(v, v.findViewById(R.id.iv_metro),   v.findViewById(R.id.tv_metro),   8);
        setupFilterButton(v, v.findViewById(R.id.iv_bike),    v.findViewById(R.id.tv_bike),    11);
        setupFilterButton(v, v.findViewById(R.id.iv_brt),     v.findViewById(R.id.tv_brt),     9);
    }

    /**
     * Returns the stops accepted by the stop predicate.
     */
    public static List<BusStop> filterValid(List<BusStop> stops) {
        // Needs a non-null list and returns a new list, leaving the input unchanged.
        return (List<BusStop>) stops.stream()
                .filter(new FilterPredicate(6))
                .collect(Collectors.toList());
    }

    /* ── Location ──────────────────────────────────────────────────────────── */

    public final void requestLocation() {
        // Needs stopController to be set. Without permission it returns without asking; asking is
        // done in onCreateView.
        if (!stopController.hasLocationPermission()) {
            return;
        }
        // The last known location can arrive later. Success goes to StopFragmentCallback mode 6
        // and failure to CallbackDispatcher.
        LocationServices.getFusedLocationProviderClient(getActivity())
                .getLastLocation()
                .addOnSuccessListener(new StopFragmentCallback(this, 6))
                .addOnFailureListener(new CallbackDispatcher(1));
    }

    /* ── Map ───────────────────────────────────────────────────────────────── */

    public final void centerMap(View rootView) throws Exception {
        FragmentActivity switchAC = getActivity();
        // Throws instead of returning, so initMap's outer catch records it and shows the
        // map-not-working snackbar.
        if (null == switchAC || switchAC.isFinishing() || switchAC.isDestroyed()) {
            throw new Exception("Activity is null or already destroyed");
        } else {
            // With a location, the Google map zooms to 15 and the OSM map to 18, each only if that
            // view exists.
            if (location != null) {
                // Center Google Maps on the user's current location.
                if (this.googleMap != null) {
                    this.googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(location.getLatitude(), location.getLongitude()), 15));
                }
                // Center OSM map on the user's current location.
                if (this.osmMapView != null) {
                    this.osmMapView.getController().setCenter(
                            new GeoPoint(location.getLatitude(), location.getLongitude()));
                    this.osmMapView.getController().setZoom(18.0);
                }
            } else {
                // Fall back to a fixed default centre if location is unavailable.
                if (this.osmMapView != null) {
                    this.osmMapView.getController().setCenter(
                            new GeoPoint(22.325390502800964, 114.16825644530353));
                    this.osmMapView.getController().setZoom(15.0);
                }
            }
            // Load the stops when none are loaded yet.
            if (allStops == null || allStops.isEmpty()) {
                if (allStops == null) {
                    this.allStops = new ArrayList<>();
                }

                // Start both loads and continue once both have completed.
                CompletableFuture<Void> favoriteFuture = new CompletableFuture<>();
                CompletableFuture<Void> allStopsFuture = new CompletableFuture<>();

                AppUtils.languageListener.checkDataUpdate(switchAC, null, new FutureCallback(favoriteFuture, 0), false);
                AppUtils.languageListener.loadHrLines(new FutureCallback(allStopsFuture, 1));
                // thenRunAsync without an executor runs the completion on the default async pool,
                // not the main thread.
                CompletableFuture.allOf(favoriteFuture, allStopsFuture).thenRunAsync(
                        new FuturesCompletion(this, switchAC, favoriteFuture, allStopsFuture, rootView, 0)
                );
            }
        }
    }

    /** Initialises the Google Maps view or, otherwise, the OSM map. */
    public final void initMap(Bundle savedInstanceState) {
        // Any failure in here, including centerMap's exception, is recorded and shown as a
        // map-not-working snackbar.
        try {
            googleMapView = rootView.findViewById(R.id.stopMapView);
            osmMapView = rootView.findViewById(R.id.stopMapView1);

            Bundle mapViewBundle = null;
            if (savedInstanceState != null) {
                // Restores the MapView's own saved state under this key, if there is any.
                mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
            }

            // Use Google Maps only when it is available (and the user hasn't chosen OSM).
            if (AppUtils.isGooglePlayAvailable(getContext()) &&
                    (prefs != null && (!prefs.contains("map") ||
                            prefs.contains("map") && prefs.getInt("map", 2) == 2))) {
                try {
                    // If initialisation fails, the catch stores map = 2, offers a restart action
                    // and records the error. getMapAsync below still runs afterwards.
                    MapsInitializer.initialize(activity.getApplicationContext());
                    googleMapView.setVisibility(View.VISIBLE);
                    osmMapView.setVisibility(View.GONE);
                    googleMapView.onCreate(mapViewBundle);
                    googleMapViewCreated = true;
                } catch (Exception e) {
                    // Google Maps failed to initialise; notify the user.
                    prefs.edit().putInt("map", 2).apply();
                    Snackbar snackbar =
                            Snackbar.make(activity, rootView,
                                    getResources().getString(R.string.google_map_not_working),
                                    Snackbar.LENGTH_SHORT);
                    snackbar.setAction(
                            getResources().getString(R.string.restart),
                            new ClickHandler(3, this, savedInstanceState));
                    snackbar.show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                googleMapView.getMapAsync(new MapReadyListener(this));
            } else {
                // Otherwise use the OSM map.
                googleMap = null;
                googleMapView.setVisibility(View.GONE);
                osmMapView.setVisibility(View.VISIBLE);

                Context ctx = requireContext();
                // The osmdroid configuration is loaded from its own preferences file before the
                // user agent is set, so the loaded values do not overwrite the package-name agent.
                Configuration.getInstance().load(ctx, ctx.getSharedPreferences("osmdroid_prefs", 0));
                // Use the package name as the user agent.
                Configuration.getInstance().setUserAgentValue(ctx.getPackageName());

                // Uses the MAPNIK tile source.
                osmMapView.setTileSource(TileSourceFactory.MAPNIK);

                // In the OSM branch, centring happens right away, which also starts the first stop
                // load when allStops is empty.
                centerMap(rootView);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Snackbar.make(activity, rootView,
                    getResources().getString(R.string.map_not_working),
                    Snackbar.LENGTH_SHORT).show();
        }
    }


    /* ── Navigation ────────────────────────────────────────────────────────── */

    public final void openInfoWeb(Long timestamp) {
        // The info page needs coordinates, so without a location only a snackbar is shown.
        if (location == null) {
            Snackbar.make(activity, rootView,
                    getResources().getString(R.string.location_permit_not_given),
                    Snackbar.LENGTH_LONG).show();
            return;
        }
        Intent infoIntent = new Intent();
        try {
            String webUrl = getResources().getString(R.string.info_web_url);
            // The token hashes the raw resource URL, the timestamp and a fixed suffix joined by ",
            // ". The placeholder substitution happens afterwards, so the hash covers the
            // unreplaced template.
            String token = AppUtils.md5(
                    webUrl + ", " + timestamp
                            + ", YOUR_ROUTE_INFO_SECRET");
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            String url = webUrl
                    + "&timestamp=" + timestamp
                    + "&token="     + token
                    + "&latitude="  + lat
                    + "&longitude=" + lng;
            // {time_format} becomes the "countdown" preference (default 1) and {language} becomes
            // "language" (default "zh-Hants").
            url = url.replace("{time_format}",
                    String.valueOf(prefs.getInt("countdown", 1)));
            url = url.replace("{language}",
                    prefs.getString("language", "zh-Hants"));

            infoIntent.putExtra("InfoWebUrl", url);
            infoIntent.putExtra("InfoWebTitle",
                    getResources().getString(R.string.info_web_title));
            infoIntent.setClass(activity, NextBusInfoWebActivity.class);
            getActivity().startActivity(infoIntent);
        } catch (Exception e) {
            // Any failure while building or starting the intent is only recorded; the user sees
            // nothing.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /* ── Search ────────────────────────────────────────────────────────────── */

    /**
     * Performs a keyword search against all known stops and refreshes the list
     * and the map markers.
     */
    public final void onSearch(TextView keyword, View rootView) {
        String str = keyword.getText().toString();

        // An empty keyword with permission and a location shows the nearest stops instead of
        // everything.
        if (str.isEmpty() && stopController.hasLocationPermission() && location != null) {
            // No keyword but location available: show nearest stops.
            sortByDistance(rootView);
        } else if (str.isEmpty()) {
            // No keyword: display everything.
            showStops(rootView, allStops);
            // Markers are drawn only below the region limit. For example, with maxMapStops 7000,
            // 8000 stops are listed with no markers.
            if (allStops.size() < maxMapStops) {
                addMarkers(filterValid(allStops));
            }
        } else {
            // Keyword search.
            filteredStops = (List<BusStop>) allStops.stream().filter(new StopFilter(str, 0)).collect(Collectors.toList());
            try {
                // Supplement with the helper's additional matches.
                if (stopController == null) {
                    stopController = new BusEtaHelper(activity, busService, viewHelper);
                }
                // convertVariants is a static call on allStops with the raw keyword.
                List<BusStop> variants1 = BusEtaHelper.convertVariants(allStops, str);
                if (!variants1.isEmpty()) {
                    filteredStops.addAll(variants1);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // When nothing matches, only the snackbar appears; the grid and markers keep their
            // previous content.
            if (!filteredStops.isEmpty()) {
                showStops(rootView, filteredStops);
                addMarkers(filterValid(filteredStops));
            } else {
                Snackbar.make(activity, rootView,
                        getResources().getString(R.string.no_match_stops),
                        Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /* ── Map markers ───────────────────────────────────────────────────────── */

    /**
     * Draws company-colour-coded markers on the map for the given stop list.
     * Starts new marker lists first.
     */
    public final void addMarkers(List<BusStop> stops) {
        // Returns before clearing, so with 1001 stops the previous markers stay on the map.
        if (stops.size() > 1000) {
            return; // Skip marker creation for very large lists
        }
        // Remove the old markers from the map, then replace old marker collections.
        for (Marker old : googleMarkers) {
            if (old != null) old.remove();
        }
        for (org.osmdroid.views.overlay.Marker old : osmMarkers) {
            if (old != null && osmMapView != null) osmMapView.getOverlayManager().remove(old);
        }
        googleMarkers = new ArrayList<>();
        osmMarkers = new ArrayList<>();

        for (BusStop stop : stops) {
            // A stop gets a marker only if the fragment is attached and the stop has coordinates.
            if (this.getActivity() != null && stop.getLatlng() != null) {
                Marker marker = null;
                MarkerOptions options = null;

                // The same company icon is used for the Google marker bitmap and the OSM drawable.
                int companyIcon = stopController.getCompanyIcon(stop.company);

                // Use Google Maps when available and not overridden to OSM.
                if (AppUtils.isGooglePlayAvailable(getContext()) && (!prefs.contains("map") || (prefs.contains("map") && prefs.getInt("map", 2) == 2))) {
                    try {
                        BusRoute busRoute = new BusRoute();
                        busRoute.company = stop.company;
                        // For company 1 the route's co field is cleared before the colour lookup.
                        if (busRoute.company == 1) {
                            busRoute.co = null;
                        }

                        // Coloured marker with company icon and route colour.
                        options = new MarkerOptions()
                                .position(new LatLng(stop.getLatlng().getLatitude(),
                                        stop.getLatlng().getLongitude()))
                                .icon(stopController.createMarkerIcon(companyIcon,
                                        AppUtils.getRouteColour(getContext(), busRoute)))
                                .title(stop.getName_tc());
                    } catch (Exception e) {
                        // Fall back to a default marker if the icon creation fails.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        options = new MarkerOptions()
                                .position(new LatLng(stop.getLatlng().getLatitude(),
                                        stop.getLatlng().getLongitude()))
                                .title(stop.getName_tc());
                    }
                    // Without a ready Google map, the options are built but no marker is added or
                    // stored.
                    if (this.googleMap != null) {
                        marker = this.googleMap.addMarker(options);
                        if (marker != null) {
                            googleMarkers.add(marker);
                        }
                    }
                } else {
                    // OSM marker.
                    if (osmMapView == null) {
                        // A null entry is stored when there is no OSM view to attach a marker to.
                        osmMarkers.add(null);
                    } else {
                        try {
                            org.osmdroid.views.overlay.Marker osmMarker = new org.osmdroid.views.overlay.Marker(osmMapView);
                            osmMarker.setPosition(new GeoPoint(stop.getLatlng().getLatitude(), stop.getLatlng().getLongitude()));
                            // reuse drawable resources (companyIcon)
                            osmMarker.setIcon(getResources().getDrawable(companyIcon));
                            osmMarker.setTitle(stop.getName_tc());
                            // OSM marker taps go to StopFragmentCallback mode 0.
                            osmMarker.setOnMarkerClickListener(new StopFragmentCallback(this, 0));
                            osmMarkers.add(osmMarker);
                            // Adding the marker to the overlay manager is what draws it; the list
                            // entry only lets the next redraw remove it.
                            osmMapView.getOverlayManager().add(osmMarker);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            } else {
                // Stops without coordinates get null placeholders to keep list indices aligned.
                googleMarkers.add(null);
                osmMarkers.add(null);
            }
        }

        // Handle marker taps (Google Maps).
        if (this.googleMap != null && AppUtils.isGooglePlayAvailable(getContext()) && (!prefs.contains("map") || (prefs.contains("map") && prefs.getInt("map", 2) == 2))) {
            this.googleMap.setOnMarkerClickListener(new StopFragmentCallback(this, 1));
        }
    }

    /* ── Filter buttons ────────────────────────────────────────────────────── */

    /**
     * Wires a single filter-chip button for the given transport type.
     */
    public final void setupFilterButton(View v, ImageView ivFilter, TextView tvFilter, int companyCode) {
        // The region defaults to "HK". ChipHolder does its wiring in its constructor, so its
        // reference is not kept.
        String regionPrefs = prefs.getString("region", "HK");
        new ChipHolder(
                activity,
                ivFilter,
                tvFilter,
                companyCode,
                regionPrefs,
                new MultiCallback(3, this, v));
    }

    /* ── Nearest stops ─────────────────────────────────────────────────────── */

    /**
     * Filters stops within the configured radius (AppUtils.stopLimit) of the current
     * location, optionally sorts them, then updates the list and markers.
     */
    public final void sortByDistance(View v) {
        List<BusStop> nearestStop = new ArrayList<>();

        // Stops without coordinates are left out entirely, even when no location is known.
        for (int i = 0; i < allStops.size(); i++) {
            if (allStops.get(i).getLatlng() == null) {
                continue; // skip stops without coordinates
            }
            BusStop stop = allStops.get(i);
            // Compute distance and keep only stops within the configured radius.
            if (location != null) {
                double distance = AppUtils.distanceMeters(
                        location.getLatitude(), location.getLongitude(),
                        allStops.get(i).getLatlng().getLatitude(), allStops.get(i).getLatlng().getLongitude());
                // Stops beyond the radius are dropped. For example, with stopLimit 500, a stop 650
                // m away is skipped.
                if (distance > AppUtils.stopLimit) continue;
                // Writes the distance onto the shared BusStop object, so it also shows up in
                // allStops.
                stop.setDistanceMeter(distance);
            }
            nearestStop.add(stop);
        }

        // Sort the nearby stops by an int key.
        if (location != null) {
            // Sorted by the key that IntKeyFunction mode 0 gives, and only when distances were
            // computed.
            nearestStop.sort(Comparator.comparingInt(new IntKeyFunction(0)));
        }

        // Update results only when at least one stop was found.
        if (!nearestStop.isEmpty()) {
            filteredStops = nearestStop;
        }
        showStops(v, filteredStops);

        // Redraw markers.
        if (!nearestStop.isEmpty()) {
            addMarkers(filterValid(filteredStops));
        }
    }

    /* ── View lifecycle ────────────────────────────────────────────────────── */

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Everything below reads from rootView, so it is inflated first and kept for the other
        // methods.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        TextView textView = rootView.findViewById(R.id.textViewNotic);
        EditText editText = rootView.findViewById(R.id.editTextSearch);
        ImageButton nearBy = rootView.findViewById(R.id.iTNearby);
        TextView tfiltovator = rootView.findViewById(R.id.tFiltovator);
        ImageButton menu = rootView.findViewById(R.id.iBMenu);
        ImageButton region = rootView.findViewById(R.id.ibRegion);
        TextView tvRegion = rootView.findViewById(R.id.tvRegion);
        // Seconds since the epoch, taken once at view creation and shared by both
        // FavoriteClickListeners.
        Long timeStamp = System.currentTimeMillis() / 1000;

        editText.setText("");

        // The search field's editor action is handled by EditorActionHandler mode 1.
        editText.setOnEditorActionListener(new EditorActionHandler(this, editText, 1));
        textView.setVisibility(View.GONE);

        viewHelper = new BannerAdLoader(getActivity(),getContext());

        // Bound to the looper of the calling thread, which for onCreateView is the main thread.
        handler = new Handler(Looper.myLooper());
        if (this.getActivity() != null) {
            // set preferences
            this.prefs = this.getActivity().getSharedPreferences("nextBus", 0);
            if (AppUtils.noticeJson != null) {
                try {
                    // Looks up the region's entry in noticeJson by the region preference. A
                    // missing key or field throws JSONException, which falls back to 7000.
                    JSONObject regionInfo = AppUtils.noticeJson.getJSONObject(prefs.getString("region", "HK"));
                    this.maxMapStops = regionInfo.getInt("max_stop_map");
                } catch (JSONException e) {
                    this.maxMapStops = 7000;
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        // Loads the banner ad into the inflated layout.
        viewHelper = new BannerAdLoader(getActivity(),getContext());
        viewHelper.loadBannerAd(rootView);

        // Marks the stop screen as active; onPause, onStop and onDestroy clear the flag, and
        // onStart and onResume set it again.
        AppUtils.stopsLoaded = true;
        activity = this.getActivity();
        this.busService = new EtaService(activity);
        this.stopController = new BusEtaHelper(activity, this.busService, this.viewHelper);
        // Registered while the view is created, before the fragment is started, as the Activity
        // Result API requires.
        this.locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new StopFragmentCallback(this, 3));
        // With permission, the last location is fetched now; otherwise the helper asks for it and
        // reports to StopFragmentCallback mode 5.
        if (stopController.hasLocationPermission()) {
            requestLocation();
        } else {
            stopController.requestLocationPermission(new StopFragmentCallback(this, 5));
        }

        // Bind the region selector button and label.
        this.stopController.bindRegionLabel(tvRegion, region);

        // Wire the nearby and the two info buttons.
        nearBy.setOnClickListener(new ClickHandler(2, this, editText));
        // In region "MO" both info buttons are hidden and get no listeners.
        if (prefs.getString("region", "HK").equals("MO")) {
            tfiltovator.setVisibility(View.GONE);
            menu.setVisibility(View.GONE);
        } else {
            tfiltovator.setOnClickListener(new FavoriteClickListener(this, timeStamp, 0));
            menu.setOnClickListener(new FavoriteClickListener(this, timeStamp, 1));
        }

        // Runs after prefs, rootView, activity and stopController are set, because the map setup
        // and centring read all of them.
        initMap(savedInstanceState);

        // Show the notice when remote content is present.
        try {
            // The notice is shown only when remoteConfig has a non-empty "content_tc"; in every
            // other case refreshView is used.
            if (AppUtils.remoteConfig != null && AppUtils.remoteConfig.has("content_tc")) {
                if (!AppUtils.remoteConfig.getString("content_tc").isEmpty()) {
                    stopController.showNotice(textView);
                } else {
                    stopController.refreshView(textView);
                }
            } else {
                stopController.refreshView(textView);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return rootView;
    }

    /* ── Map lifecycle forwarding ──────────────────────────────────────────── */

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Forwarding to the MapView is skipped unless it received onCreate.
        if (this.googleMapViewCreated) {
            // A MapView must not receive onDestroy without a prior onCreate, which the flag
            // guarantees.
            this.googleMapView.onDestroy();
        }
        AppUtils.stopsLoaded = false;
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        if (this.googleMap != null) {
            // Passes the low-memory event on only when the Google map is ready; the OSM view gets
            // no such call.
            this.googleMapView.onLowMemory();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Uses the same engine test as initMap, so only the visible map view is paused.
        if (AppUtils.isGooglePlayAvailable(getContext()) && (prefs != null && (!prefs.contains("map") || (prefs.contains("map") && prefs.getInt("map", 2) == 2)))) {
            if (this.googleMap != null) {
                this.googleMapView.onPause();
            }
        } else if (this.osmMapView != null) {
            this.osmMapView.onPause();
        }
        AppUtils.stopsLoaded = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resumes whichever map view initMap made visible.
        if (AppUtils.isGooglePlayAvailable(getContext()) && (prefs != null && (!prefs.contains("map") || (prefs.contains("map") && prefs.getInt("map", 2) == 2)))) {
            if (this.googleMap != null) {
                this.googleMapView.onResume();
            }
        } else if (this.osmMapView != null) {
            this.osmMapView.onResume();
        }
        AppUtils.stopsLoaded = true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.googleMap != null) {
            // The Google map view is started only once a map is available.
            this.googleMapView.onStart();
        }
        AppUtils.stopsLoaded = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.googleMap != null) {
            // Stops the Google map view only if its map was set.
            this.googleMapView.onStop();
        }
        AppUtils.stopsLoaded = false;
    }
}
