/*
 * Runs one deferred action, chosen in run() by the integer opcode fixed at construction, and casts
 * the three untyped fields to whatever that action needs. Opcodes 0 and 1 refresh the home and
 * stop screens. Opcode 19 starts a font metadata load on a given executor. Opcode 20 and every
 * other value draw a bus route's stops as markers and a line on a Google or osmdroid map, then
 * fill the stop grid under it. Opcodes 2 to 18 only forward the fields to static helpers in
 * Facebook and Firebase classes, so each caller must pair an opcode with fields of the matching
 * types.
 */
package app.filter

import app.emoji.BackgroundFontLoader
import tasks.RouteRefreshTask

import app.structs.PipelineRequest

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.LoadBundleTask
import com.google.firebase.firestore.PipelineResultObserver
import com.google.firebase.firestore.bundle.BundleReader
import com.google.firebase.firestore.core.AsyncEventListener
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.model.mutation.Mutation
import com.google.firebase.firestore.util.AsyncQueue
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import app.belvario.BusEtaHelper
import app.job.TaskRunner
import app.ui.busmap.GMapFavouriteCallback
import app.ui.busmap.OMapFavouriteCallback
import app.ui.busmap.StopLongClickListener
import app.ui.busmap.RouteItemClickListener
import app.nextbus.ui.StopListAdapter
import app.util2.AppUtils
import com.ralriria.nextbus.R
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity
import com.ralriria.nextbus.model.BusRoute
import com.ralriria.nextbus.model.BusStop
import com.ralriria.nextbus.ui.home.HomeFragment
import com.ralriria.nextbus.ui.stop.StopFragment

import java.util.Comparator
import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.Semaphore
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.v_2

import app.support.FontMetadataLoader
import app.support.LoadCallback
import app.time.Clock

import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline

/**
 * Runs one of several deferred actions, chosen by [opcode], with the given
 * target, argument and payload.
 */
class DispatchRunnable(
    val target: Any?,
    val argument: Any?,
    val payload: Any?,
    val opcode: Int
) : Runnable {

    /**
     * The fields are read as they are on every call, so running the same instance twice repeats
     * the action on the same objects; for opcode 0 it also decrements the shared counter a second
     * time.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                val fragment = target as HomeFragment
                // Example: if the counter starts at 3 and three jobs each run this once, the first
                // two see 2 and 1 and return, and only the third sees 0 and goes on.
                val counter = argument as AtomicInteger
                // Only the last finished job refreshes the home screen.
                if (counter.decrementAndGet() != 0 || !fragment.isAdded) return
                // A detached fragment, a missing activity, or an activity that is finishing or
                // destroyed ends the action, so the update is never started against a screen that
                // is going away.
                val activity = fragment.activity ?: return
                if (activity.isFinishing || activity.isDestroyed) return
                // The view may be null and is passed on as is. runAsync with no executor runs the
                // update on the common ForkJoinPool, off this thread, and the returned future is
                // dropped, so errors in the update are not seen here.
                val view = payload as View?
                CompletableFuture.runAsync(HomeUpdateTask(fragment, activity, view, 0))
            }

            1 -> {
                val fragment = target as StopFragment
                val activity = argument as FragmentActivity
                if (activity.isFinishing || activity.isDestroyed) return
                // Each run replaces the fragment's controller with a new BusEtaHelper built from
                // the live activity and the fragment's bus service and view helper; the permission
                // check below goes through this new controller.
                fragment.stopController = BusEtaHelper(
                    activity,
                    fragment.busService,
                    fragment.viewHelper
                )
                val stops = fragment.allStops
                // These checks come after the controller is built, so a fragment without an
                // activity, or a null view, still gets a new controller but has no stops shown.
                if (fragment.activity == null) return
                val view = payload as View?
                view ?: return
                // filteredStops is reset to the list from allStops before either ordering path
                // runs.
                fragment.filteredStops = stops
                try {
                    // Distance order is used only when the controller reports location permission
                    // and the fragment also has a location; if either is missing, the stops fall
                    // back to name order.
                    if (fragment.stopController.hasLocationPermission() && fragment.location != null) {
                        fragment.sortByDistance(view)
                    } else {
                        // The list is sorted twice. Kotlin's sortWith is stable, so the second
                        // pass orders by getName_tc and ties keep their SortComparator(5) order. Any
                        // exception here is caught below, and the stops are then not shown.
                        stops.sortWith(SortComparator(5))
                        stops.sortWith(Comparator.comparing({ stop -> stop.getName_tc() }))
                        fragment.showStops(view, stops)
                        // Example: with maxMapStops at 200, a list of 199 stops gets markers and a
                        // list of 200 does not; only the result of filterValid is passed to
                        // addMarkers.
                        if (stops.size < fragment.maxMapStops) {
                            fragment.addMarkers(StopFragment.filterValid(stops))
                        }
                    }
                } catch (e: Exception) {
                    // Errors from sorting, showing or marking are reported to Crashlytics and not
                    // rethrown, so a failure here does not escape run().
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            // Opcodes 2 to 18 forward target, argument and payload, in that order, to one static
            // method each. Every cast is to a nullable type, so a null field passes through, while
            // a non-null field of another type throws ClassCastException before the call is made.
            2 -> InAppPurchaseAutoLogger.a(
                target as v_2?,
                argument as InAppPurchaseUtils.BillingClientVersion?,
                payload as Context?
            )

            3 -> Task.Companion.a(
                target as CancellationToken?,
                argument as TaskCompletionSource<Any?>?,
                payload as Callable<Any?>?
            )

            4 -> CustomTabLoginMethodHandler.b(
                target as CustomTabLoginMethodHandler?,
                argument as LoginClient.Request?,
                payload as Bundle?
            )

            5 -> NativeAppLoginMethodHandler.b(
                target as NativeAppLoginMethodHandler?,
                argument as LoginClient.Request?,
                payload as Bundle?
            )

            // The Map cast checks only that payload is a Map. Its String key and value types are
            // erased and not checked at run time, and the same holds for the List and
            // TaskCompletionSource casts below.
            6 -> CrashlyticsCore.i(
                target as CrashlyticsCore?,
                argument as Throwable?,
                payload as Map<String, String>?
            )

            // argument is passed without a cast, so any value, including null, is accepted for
            // this opcode.
            7 -> AsyncEventListener.a(
                target as AsyncEventListener?,
                argument,
                payload as FirebaseFirestoreException?
            )

            8 -> FirestoreClient.d(
                target as FirestoreClient?,
                argument as List<Mutation?>?,
                payload as com.google.android.gms.tasks.TaskCompletionSource<Any?>?
            )

            9 -> FirestoreClient.h(
                target as FirestoreClient?,
                argument as BundleReader?,
                payload as LoadBundleTask?
            )

            10 -> FirestoreClient.l(
                target as FirestoreClient?,
                argument as PipelineRequest?,
                payload as PipelineResultObserver?
            )

            11 -> FirestoreClient.m(
                target as FirestoreClient?,
                argument as String?,
                payload as com.google.android.gms.tasks.TaskCompletionSource<Any?>?
            )

            12 -> AsyncQueue.b(
                target as Runnable?,
                argument as Array<Throwable?>?,
                payload as Semaphore?
            )

            13 -> AsyncQueue.c(
                target as Callable<*>?,
                argument as Executor?,
                payload as com.google.android.gms.tasks.TaskCompletionSource<Any?>?
            )

            14 -> SessionManager.b(
                target as SessionManager?,
                argument as Context?,
                payload as PerfSession?
            )

            // Opcodes 15, 16 and 17 all take a TransportManager and an ApplicationProcessState,
            // and differ only in the metric type carried in argument: gauge, trace or network
            // request.
            15 -> TransportManager.f(
                target as TransportManager?,
                argument as GaugeMetric?,
                payload as ApplicationProcessState?
            )

            16 -> TransportManager.c(
                target as TransportManager?,
                argument as TraceMetric?,
                payload as ApplicationProcessState?
            )

            17 -> TransportManager.d(
                target as TransportManager?,
                argument as NetworkRequestMetric?,
                payload as ApplicationProcessState?
            )

            18 -> ConfigGetParameterHandler.a(
                target as BiConsumer<*, *>?,
                argument as String?,
                payload as ConfigContainer?
            )

            19 -> {
                // Opcode 19 looks up a font config for the loader's context, points the config's
                // metadata loader at the given executor, and starts a load whose callback wraps
                // both the task and the executor.
                val loader = target as BackgroundFontLoader
                val glideTask = argument as com.bumptech.glide.d_2
                val executor = payload as ThreadPoolExecutor
                try {
                    // A null config means no font provider was found. Throwing here sends that
                    // case down the same catch path as any other failure.
                    val config = com.bumptech.glide.c_2.u(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    // The cast requires the config's loader to be a FontMetadataLoader; any other
                    // type throws ClassCastException, which the catch below handles like a missing
                    // provider.
                    val metadataLoader = config.metadataLoader as FontMetadataLoader
                    // The executor is stored while holding the loader's own lock, and before load
                    // is called, so the assignment is complete by the time loading starts.
                    synchronized(metadataLoader.lock) { metadataLoader.executor = executor }
                    config.metadataLoader.load(LoadCallback(glideTask, executor))
                } catch (e: Throwable) {
                    // Any Throwable, errors included, is passed to the task's q, and the executor
                    // is shut down so it takes no further work after a failed start.
                    glideTask.q(e)
                    executor.shutdown()
                }
            }

            20 -> {
                // The activity comes from the RouteRefreshTask, not from argument, and must be a
                // NextBusInfoGMapActivity. The stop list in payload may be null.
                val host = target as RouteRefreshTask
                val activity = host.activity as NextBusInfoGMapActivity
                val busRoute = argument as BusRoute
                val list = payload as List<BusStop>?
                // Append the stops of the joint route, if there is one.
                val mergedList =
                    if (list == null || list.isEmpty() || busRoute.getJointBusRoute() == null) {
                        list
                    } else {
                        // Only a non-empty list on a route that has a joint route is merged, using
                        // the joint route's stops, its joint stop distance and false. A null list
                        // stays null, and the block below then does nothing.
                        Clock.mergeStops(
                            list,
                            busRoute.getJointBusRoute().getBusStops(),
                            busRoute.getJointStopDistance(),
                            false
                        )
                    }

                // Nothing is drawn or bound for a null or empty list, so in that case the grid
                // keeps whatever adapter it had before.
                if (mergedList != null && mergedList.size > 0) {
                    // markers gets one entry per stop when the map exists, either a Marker or
                    // null, so grid position i matches markers[i]. If googleMap is null the list
                    // stays empty, and it is still handed to the listeners and to focusStop.
                    val markers = arrayListOf<Any?>()
                    if (activity.googleMap != null) {
                        // The flag makes the camera move only once, at the first stop with
                        // coordinates. For example, if stops 0 and 1 have no location, the camera
                        // goes to stop 2.
                        var firstStopAnchored = false
                        val polylineOptions = PolylineOptions()
                        for (stop in mergedList) {
                            if (stop != null && stop.getLatlng() != null) {
                                // Centre the camera on the first stop with a location.
                                if (!firstStopAnchored && stop.latlng != null) {
                                    // moveCamera jumps to the stop without animation, at zoom 17.
                                    activity.googleMap.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            LatLng(
                                                stop.latlng.getLatitude(),
                                                stop.latlng.getLongitude()
                                            ), 17.0f
                                        )
                                    )
                                    firstStopAnchored = true
                                }
                                val markerOptions = MarkerOptions()
                                    .position(
                                        LatLng(
                                            stop.getLatlng().getLatitude(),
                                            stop.getLatlng().getLongitude()
                                        )
                                    )
                                    .icon(
                                        activity.busService.createMarkerIcon(
                                            BusEtaHelper.getCompanyIcon(stop.company),
                                            0
                                        )
                                    )
                                    .title(stop.getName_tc())
                                // The Marker returned by addMarker is stored, not the options, so
                                // the listeners get the marker that is actually on the map.
                                markers.add(activity.googleMap.addMarker(markerOptions))
                                // The line gets one point per located stop, in list order. Stops
                                // without a location add no point, so the line joins their
                                // neighbours directly.
                                polylineOptions.add(
                                    LatLng(stop.getLatlng().getLatitude(), stop.getLatlng().getLongitude())
                                )
                            } else {
                                // Keeps marker indices aligned with the stop list.
                                markers.add(null)
                            }
                        }
                        // -65536 is 0xFFFF0000 as a signed ARGB int, which is opaque red. The
                        // width is in screen pixels, and geodesic draws each segment along the
                        // Earth's curve.
                        polylineOptions.color(-65536)
                        polylineOptions.width(3.0f)
                        polylineOptions.geodesic(true)

                        // The polyline and the marker click listener share one try, so if
                        // addPolyline throws, the listener is never set and the error goes to
                        // Crashlytics.
                        try {
                            activity.googleMap.addPolyline(polylineOptions)
                            activity.googleMap.setOnMarkerClickListener(
                                TaskRunner(3, activity, markers)
                            )
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                    // The nearest stop is looked up only when the activity has a location.
                    // Otherwise it stays null, and no row is scrolled to or focused.
                    val nearestStop = activity.location?.let {
                        AppUtils.findNearestStop(mergedList, it)
                    }
                    // The grid is looked up again on every refresh and stored on the activity
                    // before the new adapter is attached.
                    activity.gridView = activity.findViewById(R.id.stopGridVIew)
                    val adapter =
                        StopListAdapter(
                            activity,
                            busRoute,
                            mergedList,
                            nearestStop,
                            activity.busService,
                            GMapFavouriteCallback(activity, 0)
                        )
                    activity.gridView.setAdapter(adapter)
                    if (nearestStop != null) {
                        // Element 2 of the nearest-stop result is used as the grid position, both
                        // for the scroll and for the focus call below.
                        val nearestIndex = nearestStop[2] as Int
                        activity.gridView.smoothScrollToPosition(nearestIndex)
                        // Focused once the grid has laid out its rows, so the ETAs go into the row it
                        // shows; a row not laid out yet gets a row of its own.
                        val grid = activity.gridView
                        // Example: for nearestIndex 12 with row 10 first on screen, the focused
                        // view is child 2. If row 12 is off screen, getChildAt gets an index
                        // outside its range and returns null.
                        grid.post {
                            activity.focusStop(
                                busRoute,
                                nearestIndex,
                                grid.getChildAt(nearestIndex - grid.firstVisiblePosition)
                                    ?: adapter.getView(nearestIndex, null, null),
                                markers
                            )
                        }
                    }
                    // Both listeners get the same merged list, route and markers as the adapter.
                    // The trailing 0 is what this Google map path passes, where the osmdroid path
                    // passes 1.
                    activity.gridView.setOnItemLongClickListener(
                        StopLongClickListener(activity, mergedList, busRoute, 0)
                    )
                    activity.gridView.setOnItemClickListener(
                        RouteItemClickListener(activity, busRoute, markers, 0)
                    )
                }
            }

            else -> {
                // This branch is the osmdroid counterpart of opcode 20.
                val host = target as RouteRefreshTask
                // Any opcode other than 0 to 20, negatives included, reaches this branch.
                // host.activity must be a NextBusInfoOMapActivity.
                val activity = host.activity as NextBusInfoOMapActivity
                val busRoute = argument as BusRoute
                val list = payload as List<BusStop>?
                // Append the stops of the joint route, if there is one.
                val mergedList =
                    if (list == null || list.isEmpty() || busRoute.getJointBusRoute() == null) {
                        list
                    } else {
                        Clock.mergeStops(
                            list,
                            busRoute.getJointBusRoute().getBusStops(),
                            busRoute.getJointStopDistance(),
                            false
                        )
                    }

                // The same merge rule as opcode 20 applies, and nothing is drawn or bound for a
                // null or empty list.
                if (mergedList != null && !mergedList.isEmpty()) {
                    val markers = arrayListOf<Any?>()
                    if (activity.mapView != null) {
                        var firstStopAnchored = false
                        val polyline = Polyline()
                        for (stop in mergedList) {
                            // mapView is checked again for every stop. If it turns null while the
                            // loop runs, the remaining stops get no entry, and markers ends up
                            // shorter than the list.
                            if (activity.mapView == null) break
                            // Each stop has its own try, so a failing stop is reported to
                            // Crashlytics and the loop moves on to the next one.
                            try {
                                // A Marker and its click listener are made for every stop, but
                                // only located stops put theirs on the overlay and into markers;
                                // for other stops the Marker is dropped.
                                val marker = Marker(activity.mapView)
                                marker.setOnMarkerClickListener(
                                    TaskRunner(5, activity, markers)
                                )
                                if (stop != null && stop.getLatlng() != null) {
                                    // Centre the map on the first stop with a location.
                                    if (!firstStopAnchored && stop.latlng != null) {
                                        activity.mapView.getController()
                                            .setCenter(
                                                GeoPoint(
                                                    stop.latlng.getLatitude(),
                                                    stop.latlng.getLongitude()
                                                )
                                            )
                                        // The map is centred and then zoomed to 20.0, whereas the
                                        // Google map path uses zoom 17.
                                        activity.mapView.getController().setZoom(20.0)
                                        firstStopAnchored = true
                                    }
                                    marker.setPosition(
                                        GeoPoint(
                                            stop.latlng.latitude,
                                            stop.latlng.longitude
                                        )
                                    )
                                    marker.setTitle(stop.getName_tc())
                                    // A failed icon lookup is caught on its own, so the marker is
                                    // still added, just without the company icon.
                                    try {
                                        marker.setIcon(
                                            activity.getResources().getDrawable(
                                                BusEtaHelper.getCompanyIcon(stop.company)
                                            )
                                        )
                                    } catch (e2: Exception) {
                                        FirebaseCrashlytics.getInstance().recordException(e2)
                                    }
                                    markers.add(marker)
                                    // The marker goes into markers and then onto the overlay, so
                                    // both hold the located stops in list order.
                                    activity.mapView.getOverlayManager().add(marker)
                                    polyline.addPoint(
                                        GeoPoint(
                                            stop.getLatlng().getLatitude(),
                                            stop.getLatlng().getLongitude()
                                        )
                                    )
                                } else {
                                    // Keeps marker indices aligned with the stop list.
                                    markers.add(null)
                                }
                            } catch (e: Exception) {
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                        // The colour and width match the Google map path, but no geodesic setting
                        // is made here.
                        polyline.setColor(-65536)
                        polyline.setWidth(3.0f)
                        // The line is added after the loop, so a failure here loses only the line,
                        // and markers already on the overlay stay.
                        try {
                            activity.mapView.getOverlayManager().add(polyline)
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                    val nearestStop = activity.location?.let {
                        AppUtils.findNearestStop(mergedList, it)
                    }
                    activity.gridView = activity.findViewById(R.id.stopGridVIew)
                    val adapter =
                        StopListAdapter(
                            activity,
                            busRoute,
                            mergedList,
                            nearestStop,
                            activity.busService,
                            OMapFavouriteCallback(activity, 0)
                        )
                    // The adapter and both click listeners are attached to the grid view found just
                    // above.
                    activity.gridView.setAdapter(adapter)
                    if (nearestStop != null) {
                        val nearestIndex = nearestStop[2] as Int
                        // As in opcode 20, the scroll and the later focus both use element 2 of
                        // the nearest-stop result as the grid position.
                        activity.gridView.smoothScrollToPosition(nearestIndex)
                        // Focused once the grid has laid out its rows, so the ETAs go into the row it
                        // shows; a row not laid out yet gets a row of its own.
                        val grid = activity.gridView
                        grid.post {
                            activity.focusStop(
                                busRoute,
                                nearestIndex,
                                grid.getChildAt(nearestIndex - grid.firstVisiblePosition)
                                    ?: adapter.getView(nearestIndex, null, null),
                                markers
                            )
                        }
                    }
                    // These two listeners get 1 where the Google map path passes 0, with the same
                    // list, route and markers.
                    activity.gridView.setOnItemLongClickListener(
                        StopLongClickListener(activity, mergedList, busRoute, 1)
                    )
                    activity.gridView.setOnItemClickListener(
                        RouteItemClickListener(activity, busRoute, markers, 1)
                    )
                }
            }
        }
    }
}
