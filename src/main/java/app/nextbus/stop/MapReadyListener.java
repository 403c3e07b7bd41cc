/*
 * Finishes StopFragment setup once the Google map is ready: it stores the map on the fragment,
 * centres it, and turns on the my-location layer when location permission is held.
 */
package app.nextbus.stop;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.ui.stop.StopFragment;

import app.belvario.BusEtaHelper;

public final class MapReadyListener implements OnMapReadyCallback {
    public final StopFragment fragment;

    public MapReadyListener(StopFragment stopFragment) {
        this.fragment = stopFragment;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        StopFragment stopFragment = this.fragment;
        stopFragment.getClass();
        // Any exception in these steps is recorded with Crashlytics instead of escaping the map
        // callback, and the steps after it are skipped.
        try {
            // Stored first because the location step below reads the map back from this fragment
            // field.
            stopFragment.googleMap = googleMap;
            stopFragment.centerMap(stopFragment.rootView);
            BusEtaHelper busEtaHelper = stopFragment.stopController;
            if (busEtaHelper != null && busEtaHelper.hasLocationPermission()) {
                stopFragment.googleMap.setMyLocationEnabled(true);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
