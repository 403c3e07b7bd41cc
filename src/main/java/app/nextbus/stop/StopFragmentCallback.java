/*
 * Connects map, permission, location and stop-selection callbacks back to one StopFragment. A
 * permission result either requests a location or shows a Snackbar pointing to settings. A
 * location fix recentres whichever maps exist, resets the osmdroid location overlay, re-sorts
 * stops by distance, and may ask once whether to switch the saved region. Marker clicks on either
 * map scroll the stop grid to the matching index, and a selected stop is checked against
 * favourites through a static slot in AppUtils. Only onStopSelected reads kind, and its two
 * branches act alike.
 */
package app.nextbus.stop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.ui.stop.StopFragment;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import app.belvario.BusEtaHelper;
import app.callback.BusStopListener;
import app.callback.TokenCallback;
import app.setting.listener.DismissDialogListener;
import app.util2.AppUtils;
import nextbus.parse.RegionChangeListener;
import nextbus.parse.SettingsClickListener;
import androidx.activity.result.ActivityResultCallback;

import java.util.Iterator;

public final class StopFragmentCallback implements Marker.OnMarkerClickListener, GoogleMap.OnMarkerClickListener, BusStopListener, ActivityResultCallback, TokenCallback, OnSuccessListener {
    public final int kind;
    public final StopFragment fragment;

    public StopFragmentCallback(StopFragment stopFragment, int i) {
        kind = i;
        this.fragment = stopFragment;
    }

    @Override
    public void onActivityResult(Object obj) {
        // Unboxing means a null result would throw; true leads to a location request and false to
        // the Snackbar.
        Boolean bool = (Boolean) obj;
        StopFragment stopFragment = this.fragment;
        BusEtaHelper busEtaHelper = stopFragment.stopController;
        View view = stopFragment.rootView;
        boolean granted = bool.booleanValue();
        busEtaHelper.getClass();
        if (!granted) {
            Activity activity = (Activity) busEtaHelper.host;
            // The helper's host is cast to Activity, and the settings action is built from the
            // helper with kind 1.
            Snackbar.make(activity, view, activity.getString(R.string.location_permission_error), Snackbar.LENGTH_LONG).setAction(activity.getResources().getString(R.string.setting), new SettingsClickListener(busEtaHelper, 1)).show();
        } else if (granted) {
            stopFragment.requestLocation();
        }
    }

    @Override
    public void onTokenReceived(String str) {
        // The string received is handed unchanged as the input to the fragment's location
        // permission launcher.
        this.fragment.locationPermissionLauncher.launch(str);
    }

    @Override
    public void onStopSelected(BusStop busStop) {
        switch (this.kind) {
            case 2: {
                StopFragment stopFragment = this.fragment;
                // The stop is parked in the static AppUtils.selectedStop for the favourite check
                // and cleared right after, so the slot is empty again on return; a null stop
                // leaves the slot untouched.
                if (busStop != null) {
                    AppUtils.selectedStop = busStop;
                    stopFragment.viewHelper.getClass();
                    if (AppUtils.selectedStop != null) {
                        stopFragment.viewHelper.getClass();
                        AppUtils.languageListener.checkFavouriteStop(stopFragment.getActivity(), AppUtils.selectedStop);
                        AppUtils.selectedStop = null;
                        break;
                    }
                }
                break;
            }
            default: {
                StopFragment stopFragment = this.fragment;
                if (busStop != null) {
                    AppUtils.selectedStop = busStop;
                    stopFragment.viewHelper.getClass();
                    if (AppUtils.selectedStop != null) {
                        stopFragment.viewHelper.getClass();
                        AppUtils.languageListener.checkFavouriteStop(stopFragment.getActivity(), AppUtils.selectedStop);
                        AppUtils.selectedStop = null;
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker, MapView mapView) {
        StopFragment stopFragment = this.fragment;
        if (stopFragment.gridView != null) {
            // The marker's index in osmMarkers is used as the grid position, so the two lists must
            // be in the same order; the first equal marker wins.
            for (int i = 0; i < stopFragment.osmMarkers.size(); i++) {
                if (stopFragment.osmMarkers.get(i) != null && stopFragment.osmMarkers.get(i).equals(marker)) {
                    stopFragment.gridView.smoothScrollToPosition(i);
                    break;
                }
            }
        }
        // The info window is shown even when there is no grid or no matching marker.
        marker.showInfoWindow();
        return false;
    }

    @Override
    public void onSuccess(Object obj) {
        Location location = (Location) obj;
        StopFragment stopFragment = this.fragment;
        // A null fix leaves the maps, the stored location and the region prompt untouched.
        if (location == null) {
            stopFragment.getClass();
            return;
        }
        GoogleMap googleMap = stopFragment.googleMap;
        if (googleMap != null) {
            // The Google map and the osmdroid map are handled independently, at zoom 15 and zoom
            // 18 respectively.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15.0f));
        }
        MapView mapView = stopFragment.osmMapView;
        if (mapView != null) {
            mapView.getController().setCenter(new GeoPoint(location.getLatitude(), location.getLongitude()));
            stopFragment.osmMapView.getController().setZoom(18.0d);
            try {
                // Old location overlays are disabled and removed through the iterator, which
                // avoids a ConcurrentModificationException, so only the new overlay remains.
                for (Iterator<Overlay> it = stopFragment.osmMapView.getOverlays().iterator(); it.hasNext(); ) {
                    Overlay overlay = it.next();
                    if (overlay instanceof MyLocationNewOverlay) {
                        ((MyLocationNewOverlay) overlay).disableMyLocation();
                        it.remove();
                    }
                }
                MyLocationNewOverlay myLocationNewOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(stopFragment.getActivity()), stopFragment.osmMapView);
                myLocationNewOverlay.enableMyLocation();
                stopFragment.osmMapView.getOverlays().add(myLocationNewOverlay);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // The fix is stored before sorting and is read back below for the region test.
        stopFragment.location = location;
        if (stopFragment.allStops != null && !stopFragment.allStops.isEmpty()) {
            stopFragment.sortByDistance(stopFragment.rootView);
        }
        BusEtaHelper busEtaHelper = stopFragment.stopController;
        double latitude = stopFragment.location.getLatitude();
        double longitude = stopFragment.location.getLongitude();
        SharedPreferences sharedPreferences = (SharedPreferences) busEtaHelper.prefs;
        // Without preferences or a live activity the region prompt is skipped; the maps and the
        // sort have already been updated by this point.
        if (sharedPreferences == null) {
            return;
        }
        Activity activity = (Activity) busEtaHelper.host;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The saved region defaults to HK when none is stored.
        String string = sharedPreferences.getString("region", "HK");
        int i = AppUtils.stopLimit;
        // region from the current position: Hong Kong, Macau or neither
        String str = (latitude < 22.15d || latitude > 22.58d || longitude < 113.83d || longitude > 114.45d) ? (latitude < 22.1d || latitude > 22.22d || longitude < 113.5d || longitude > 113.6d) ? null : "MO" : "HK";
        // Latitude 22.15 to 22.58 with longitude 113.83 to 114.45 gives HK; otherwise latitude
        // 22.1 to 22.22 with longitude 113.5 to 113.6 gives MO. For example, 22.19, 113.54 fails
        // the first box on longitude and gives MO. The prompt is skipped when the region is
        // unknown, already saved, or the last one prompted.
        if (str == null || str.equals(string) || str.equals(sharedPreferences.getString("last_prompted_region", ""))) {
            return;
        }
        String regionName = activity.getString("HK".equals(str) ? R.string.region_hk : R.string.region_mo);
        // Saved before the dialog appears, so a later fix in the same region does not prompt
        // again, whichever button is pressed.
        sharedPreferences.edit().putString("last_prompted_region", str).apply();
        // The positive button switches to the detected region through the listener, and the region
        // name is passed twice as format arguments.
        new AlertDialog.Builder(activity).setTitle(R.string.region_prompt_title).setMessage(String.format(activity.getString(R.string.region_prompt_message), regionName, regionName)).setPositiveButton(R.string.region_prompt_switch, new RegionChangeListener(busEtaHelper, str, 1)).setNegativeButton(R.string.region_prompt_stay, new DismissDialogListener(5)).show();
    }

    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        StopFragment stopFragment = this.fragment;
        if (stopFragment.gridView != null) {
            // Same index lookup as the osmdroid handler, but over googleMarkers; every path
            // returns false.
            for (int i = 0; i < stopFragment.googleMarkers.size(); i++) {
                if (stopFragment.googleMarkers.get(i) != null && stopFragment.googleMarkers.get(i).equals(marker)) {
                    stopFragment.gridView.smoothScrollToPosition(i);
                    return false;
                }
            }
            return false;
        }
        return false;
    }
}
