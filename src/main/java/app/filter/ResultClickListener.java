/*
 * Handles taps on result list rows by mapping the tapped position back to data. On the home screen
 * it rebuilds the visible route list and opens a map screen for the chosen route. It uses the
 * Google Maps activity when Play services are available and the map preference allows it, and the
 * OSM one otherwise. On the stop screen it takes the tapped valid stop, may start Firestore work
 * on the signed-in user's document, and centres the map on the stop and opens its marker. It then
 * builds a wildcard route for the stop's company and hands it on to CallbackRouter or
 * DelayedTaskRunnable.
 */
package app.filter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.ralriria.nextbus.ui.home.HomeFragment;
import com.ralriria.nextbus.ui.stop.StopFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.osmdroid.util.GeoPoint;

import app.belvario.BusEtaHelper;
import app.setting.listener.CallbackRouter;
import app.util2.AppUtils;
import listeners.DelayedTaskRunnable;

public final class ResultClickListener implements AdapterView.OnItemClickListener {

    // 0: route list of the home screen, anything else: stop list of the stop screen
    public final int type;
    public final Fragment f;


    public ResultClickListener(final Fragment fr, int type) {
        this.type = type;
        this.f = fr;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (type) {
            case 0:
                HomeFragment h = (HomeFragment) f;
                // Guards on allStops first; the position is checked again later against the
                // shorter, filtered list.
                if (h.allStops == null || h.allStops.isEmpty() || h.allStops.size() <= position) {
                    Toast.makeText(h.getActivity(), h.getActivity().getResources().getString(R.string.nextbus_no_bus_fav), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The tapped position is read against this recomputed list, not allStops, so it
                // goes through the same FilterPredicate(1) company filter.
                final List<BusRoute> all = (List<BusRoute>) h.allStops.stream().filter(new FilterPredicate(1)).collect(Collectors.toList());
                BusRoute route = null;
                if (h.query.isEmpty()) {
                    if (all.size() > position) {
                        route = all.get(position);
                    }
                } else {
                    final List<BusRoute> filtered = (List<BusRoute>) all.stream().filter(new HomeRouteFilter(h, 1)).collect(Collectors.toList());
                    try {
                        // Variant matches go after the direct matches: with 3 direct matches and 2
                        // variants, position 4 selects the second variant. If matchVariants
                        // throws, the exception is recorded to Crashlytics and the direct matches
                        // alone are used.
                        final ArrayList<BusRoute> list = h.matchVariants(h.query, all);
                        if (!list.isEmpty()) {
                            filtered.addAll(list);
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                    if (filtered.size() > position) {
                        route = filtered.get(position);
                    }
                }
                if (route != null) {
                    final Intent intent = new Intent();
                    intent.putExtra("BusRoute", route);
                    // An absent "map" preference or a value of 2 selects Google Maps, so 2 gives
                    // the Google activity and 1 the OSM one. Null prefs always give OSM.
                    if (AppUtils.isGooglePlayAvailable(h.getContext()) && (h.prefs != null && (!h.prefs.contains("map") || h.prefs.contains("map") && h.prefs.getInt("map", 2) == 2))) {
                        intent.setClass(h.getActivity(), NextBusInfoGMapActivity.class);
                    } else {
                        intent.setClass(h.getActivity(), NextBusInfoOMapActivity.class);
                    }
                    h.getActivity().startActivity(intent);
                    return;
                }
                // Reached when no route exists at that position, for example on a tap past the end
                // of the filtered list.
                Toast.makeText(h.getActivity(), h.getActivity().getResources().getString(R.string.nextbus_no_bus_fav), Toast.LENGTH_SHORT).show();
                return;
            default:
                StopFragment s = (StopFragment) f;
                if (s.filteredStops != null && !s.filteredStops.isEmpty()) {
                    // position may equal list2's size here. stop2 then stays null and the click is
                    // ignored below, just as it is for a stop without coordinates.
                    final List<BusStop> list2 = StopFragment.filterValid(s.filteredStops);
                    if (list2 != null && !list2.isEmpty() && position <= list2.size()) {
                        BusStop stop2 = null;
                        if (list2.size() > position) {
                            stop2 = list2.get(position);
                        }
                        if (stop2 == null || stop2.getLatlng() == null) {
                            return;
                        }
                        // This block runs only when isCannotUseFirebase returns false and a user is
                        // signed in.
                        if (!AppUtils.isCannotUseFirebase(s.getContext())) {
                            FirebaseDataService f = AppUtils.languageListener;
                            if (f != null && f.canFetch && f.auth != null && f.auth.getCurrentUser() != null) {
                                final FirebaseFirestore firestore = f.firestore;
                                // The user's document sits in the "NextBus" collection under their
                                // uid.
                                final DocumentReference userDocument = firestore.collection("NextBus").document(Objects.requireNonNull(f.auth.getCurrentUser()).getUid());
                                final com.google.firebase.crashlytics.internal.concurrency.a_2 saveStopTask = new com.google.firebase.crashlytics.internal.concurrency.a_2(f, userDocument, stop2, 14);
                                if (f.auth != null && f.auth.getCurrentUser() != null) {
                                    // The signed-in user is checked again. The document is then
                                    // read, and MultiCallback with tag 26 is given saveStopTask
                                    // for completion. With no user, saveStopTask.b runs at once
                                    // with nulls.
                                    firestore.collection("NextBus").document(Objects.requireNonNull(f.auth.getCurrentUser()).getUid()).get().addOnCompleteListener(new MultiCallback(26, f, saveStopTask));
                                } else {
                                    saveStopTask.b(null, null);
                                }
                            }
                        }
                        // Icon resource for the stop's company, used only when a new marker has to
                        // be created.
                        final int companyIcon = BusEtaHelper.getCompanyIcon(stop2.getCompany());
                        // Same map choice as on the home screen, but s.prefs is used without a
                        // null check, so it must be set.
                        if (AppUtils.isGooglePlayAvailable(s.getContext()) && (!s.prefs.contains("map") || s.prefs.contains("map") && s.prefs.getInt("map", 2) == 2)) {
                            if (s.googleMap != null) {
                                s.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(stop2.getLatlng().getLatitude(), stop2.getLatlng().getLongitude()), 17.0f));
                                // Markers are indexed by the same position as list2. When there
                                // are too few, a new Google marker is added at the stop and its
                                // info window is shown. Google zooms to 17 and OSM to 18.
                                if (s.googleMarkers != null && !s.googleMarkers.isEmpty() && s.googleMarkers.size() > position) {
                                    s.googleMarkers.get(position).showInfoWindow();
                                } else {
                                    final Marker marker = s.googleMap.addMarker(new MarkerOptions().position(new LatLng(stop2.getLatlng().getLatitude(), stop2.getLatlng().getLongitude())).icon(s.stopController.createMarkerIcon(companyIcon, 0)).title(stop2.getName_tc()));
                                    Objects.requireNonNull(marker).showInfoWindow();
                                }
                            }
                        } else if (s.osmMapView != null) {
                            s.osmMapView.getController().setCenter(new GeoPoint(stop2.getLatlng().getLatitude(), stop2.getLatlng().getLongitude()));
                            s.osmMapView.getController().zoomTo(18.0);
                            if (s.osmMarkers != null && !s.osmMarkers.isEmpty() && position < s.osmMarkers.size()) {
                                s.osmMarkers.get(position).showInfoWindow();
                            } else {
                                // On OSM the new marker is added to the overlays without opening
                                // its info window.
                                final org.osmdroid.views.overlay.Marker marker2 = new org.osmdroid.views.overlay.Marker(s.osmMapView);
                                marker2.setPosition(new GeoPoint(stop2.getLatlng().getLatitude(), stop2.getLatlng().getLongitude()));
                                marker2.setIcon(s.getResources().getDrawable(companyIcon));
                                marker2.setTitle(stop2.name_tc);
                                s.osmMapView.getOverlayManager().add(marker2);
                            }
                        }
                        // Wildcard route for the stop's company, using route "*", the value
                        // MatchPredicate case 1 treats as matching every favourite. Company 1
                        // stops also copy their via route into co, along with their route colour.
                        final BusRoute route2 = new BusRoute();
                        route2.setCompany(stop2.getCompany());
                        route2.setRoute("*");
                        if (stop2.getCompany() == 1) {
                            route2.setCo(stop2.getViaRoute());
                            route2.colour = stop2.getRouteColour();
                        }
                        if (!AppUtils.isCannotUseFirebase(s.getActivity())) {
                            FirebaseDataService f2 = AppUtils.languageListener;
                            if (f2 != null) {
                                // When Firebase is usable and a service is present, joint routes
                                // are loaded and CallbackRouter takes over with the same stop,
                                // route and view; the click ends here.
                                f2.loadJointBusRoute(stop2.getCompany(), stop2.getStop(), new CallbackRouter(s, stop2, route2, view, 1));
                                return;
                            }
                        }
                        // Otherwise DelayedTaskRunnable runs at once on this thread with the same
                        // arguments.
                        new DelayedTaskRunnable(s, view, route2, stop2, 1).run();
                    }
                }
        }
    }
}
