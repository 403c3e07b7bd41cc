/*
 * One callback object serves several asynchronous sources: stop loading, Volley ETA responses and
 * errors, Firebase task continuations, a credential failure and loading changes. Its five untyped
 * fields are cast to different types depending on which method runs and, in onStopsLoaded,
 * onLoadingChanged and onErrorResponse, on kind. The apply, onResponse, then and onFailure methods
 * ignore kind and read the fields one fixed way. In onErrorResponse a rate-limited request builds
 * a fresh instance with kind 6 and the same field layout, so each further 429 reply resends the
 * request again.
 */
package app.setting.listener

import app.callback.EtaCallback
import app.callback.ListCallback
import app.callback.LoadingListener
import tasks.RouteRefreshTask
import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.CancellationSignal
import android.util.Log
import android.view.View
import android.widget.TextView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.ralriria.nextbus.R
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity
import com.ralriria.nextbus.model.BusETAData
import com.ralriria.nextbus.model.BusFavourite
import com.ralriria.nextbus.model.BusRoute
import com.ralriria.nextbus.model.BusStop
import com.ralriria.nextbus.service.EtaService
import com.ralriria.nextbus.service.FirebaseDataService
import com.ralriria.nextbus.ui.setting.SettingFragment
import nextbus.parse.BusDataParser
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.util.AbstractList
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * A caller must pass the fields in the order the triggered method expects; a mismatch fails with
 * ClassCastException only when the callback fires.
 */
class ResultCallback(
    val target: Any?,
    val value: Any?,
    val extra: Any?,
    val other: Any?,
    val last: Any?,
    val kind: Int
) : EtaCallback, OnFailureListener, V3.c_2, Continuation<Any, Any?>, Response.ErrorListener, Response.Listener<String>, LoadingListener {

    /**
     * Kind 0 finishes a stop download for SettingFragment, kind 8 merges loaded stops into a route
     * on NextBusInfoGMapActivity, and any other kind does the same on NextBusInfoOMapActivity.
     */
    override fun onStopsLoaded(list: MutableList<Any?>?) {
        when (kind) {
            0 -> {
                val fragment = target as SettingFragment
                val progressDialog = value as ProgressDialog
                // The dialog is dismissed before the null check, so it closes on both success and
                // failure.
                progressDialog.dismiss()
                val view_local = extra as View

                // A null list means the download failed; only a non-null list refreshes the update
                // time shown in the text view.
                if (list == null) {
                    Snackbar.make(fragment.activity!!, view_local, fragment.getResources().getString(R.string.download_error), Snackbar.LENGTH_LONG).show()
                } else {
                    Snackbar.make(fragment.activity!!, view_local, fragment.getResources().getString(R.string.download_finish), Snackbar.LENGTH_LONG).show()
                    val pref_mem = other as SharedPreferences
                    val updateTimeText = last as TextView
                    SettingFragment.showUpdateTime(pref_mem, updateTimeText)
                }
            }
            8 -> {
                val gmap = target as NextBusInfoGMapActivity
                val stopList_local = value as ArrayList<BusStop>
                // A null list adds nothing, so the route still receives the current contents of
                // stopList_local.
                if (list != null) stopList_local.addAll(list as List<BusStop>)
                val m_route = extra as BusRoute
                m_route.co = other as String?
                m_route.bound = "*"
                val route_local = last as BusRoute
                route_local.jointBusRoute.busStops = stopList_local
                // The refresh depends on the activity's own stops, not on the loaded list: it runs
                // only when gmap.stops is non-null and non-empty.
                gmap.stops?.let { stops ->
                    if (stops.isNotEmpty()) {
                        val task = RouteRefreshTask(gmap, route_local, gmap.stops!!, 14)
                        // The task is stored on the activity before run() is called.
                        gmap.pendingTask = task
                        task.run()
                    }
                }
            }
            else -> {
                val map = target as NextBusInfoOMapActivity
                val stopList_local = value as ArrayList<BusStop>
                if (list != null) stopList_local.addAll(list as List<BusStop>)
                val m_route = extra as BusRoute
                m_route.co = other as String?
                m_route.bound = "*"
                val route_local = last as BusRoute
                route_local.jointBusRoute.busStops = stopList_local
                map.stops?.let { stops ->
                    if (stops.isNotEmpty()) {
                        // Same steps as kind 8, with 15 instead of 14 passed to RouteRefreshTask.
                        val task = RouteRefreshTask(map, route_local, map.stops!!, 15)
                        map.pendingTask = task
                        task.run()
                    }
                }
            }
        }
    }

    /**
     * Forwards the five fields and the input unchanged to InAppMessageStreamManager.F and returns
     * its result.
     */
    override fun apply(input: Any?): Any? {
        return InAppMessageStreamManager.F(
                target as InAppMessageStreamManager,
                value as String,
                extra as com.google.firebase.inappmessaging.internal.i_2,
                other as com.google.firebase.inappmessaging.internal.m_2,
                last as com.google.firebase.inappmessaging.internal.l_2,
                input as b3.j
        )
    }

    /**
     * Parses a route list for a stop and posts one ETA request per route. Each request reports to
     * a new a_2 built with 10, which holds the shared ETA list, the AtomicInteger and the handler.
     */
    override fun onResponse(response: String?) {
        val location = value as BusStop
        val stopList_local = extra as ArrayList<BusETAData>
        val context = other as AtomicInteger
        val handler = last as ListCallback
        val fetchResponse = response as String
        val fetcher = target as EtaService
        try {
            val jArray = JSONObject(fetchResponse).getJSONArray("data")
            for (i in 0 until jArray.length()) {
                val route_local = BusRoute()
                // Every route from this response gets company 8, and its routeId is stored in
                // bound.
                route_local.company = 8
                val object_local = jArray.getJSONObject(i)
                route_local.bound = object_local.getString("routeId")
                route_local.route = object_local.getString("route")

                if (object_local.has("routeName")) {
                    // the destination is the part after " > "
                    val tmpName = object_local.getString("routeName").split(" > ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    route_local.dest_tc = tmpName[1]
                }

                val from = ""
                // Language falls back to "zh-Hants" when the preference is unset.
                val lang = fetcher.prefs.getString("language", "zh-Hants")
                fetcher.postEtaRequest(route_local, location, route_local.getEtaLink(from, lang),
                        com.google.firebase.crashlytics.internal.concurrency.a_2(stopList_local, context, handler, 10))
            }
        } catch (e: Exception) {
            fetcher.crashlytics.recordException(e)
            handler.onResult(stopList_local)
        }
    }

    /**
     * Forwards both stored tasks, the fetch time, the map in last and the completed task to
     * ConfigFetchHandler.a and returns its result.
     */
    override fun then(task: Task<Any>): Any? {
        val fetchTime = other as Date?
        val firstTask = value as Task<*>
        val secondTask = extra as Task<*>
        return ConfigFetchHandler.a(target as ConfigFetchHandler, firstTask, secondTask, fetchTime, last as Map<*, *>, task)
    }

    /**
     * Kind 10 and the default branch use the holiday flag; kind 7 ignores it.
     */
    override fun onLoadingChanged(holiday: Boolean) {
        when (kind) {
            7 -> {
                val initTask = target as FirebaseDataService
                val routeFavourites = value as ArrayList<BusFavourite>?
                if (routeFavourites != null && !routeFavourites.isEmpty()) {
                    for (favourite in routeFavourites) {
                        // Each favourite is checked in its own try, so a failure is recorded to
                        // Crashlytics and the loop moves on to the next one.
                        try {
                            initTask.checkFavouriteRoute(null, favourite.route, favourite.stop)
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }
                val stopFavourites = extra as ArrayList<BusFavourite>?
                if (stopFavourites != null && !stopFavourites.isEmpty()) {
                    for (favourite in stopFavourites) {
                        try {
                            initTask.checkFavouriteStop(null, favourite.stop)
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }
                // The company filter is saved after both favourite loops; e(false) on last runs
                // after that, and only when last is not null.
                initTask.saveCompanyFilter(other as AbstractList<*>)
                val lock = last as com.google.firebase.inappmessaging.internal.l_2?
                lock?.e(false)
            }
            10 -> {
                val parser = target as BusDataParser
                val etaJson = value as JSONObject
                val etaPostUrl_local = extra as String
                val code_local = other as String
                val stopList_local = last as ArrayList<BusETAData>
                // Passes holiday through to BusDataParser.addScheduledEtas with the JSON, URL,
                // code and target list.
                BusDataParser.addScheduledEtas(parser, etaJson, etaPostUrl_local, code_local, stopList_local, holiday)
            }
            else -> {
                val dateTime = last as LocalDateTime
                val parser = target as BusDataParser
                val etaTime = value as JSONObject
                val eta_arr = extra as ArrayList<BusETAData>
                val etaData = other as BusETAData
                try {
                    // On a holiday only dayHoliday decides and the weekday flags are not read.
                    // Otherwise day1 to day7 map Monday to Sunday, so a Wednesday reads day3. A
                    // missing key leaves etaData out.
                    if (holiday) {
                        if (etaTime.has("dayHoliday") && etaTime.getBoolean("dayHoliday")) eta_arr.add(etaData)
                    } else {
                        when (dateTime.dayOfWeek) {
                            DayOfWeek.MONDAY -> {
                                if (etaTime.has("day1") && etaTime.getBoolean("day1")) eta_arr.add(etaData)
                            }
                            DayOfWeek.TUESDAY -> {
                                if (etaTime.has("day2") && etaTime.getBoolean("day2")) eta_arr.add(etaData)
                            }
                            DayOfWeek.WEDNESDAY -> {
                                if (etaTime.has("day3") && etaTime.getBoolean("day3")) eta_arr.add(etaData)
                            }
                            DayOfWeek.THURSDAY -> {
                                if (etaTime.has("day4") && etaTime.getBoolean("day4")) eta_arr.add(etaData)
                            }
                            DayOfWeek.FRIDAY -> {
                                if (etaTime.has("day5") && etaTime.getBoolean("day5")) eta_arr.add(etaData)
                            }
                            DayOfWeek.SATURDAY -> {
                                if (etaTime.has("day6") && etaTime.getBoolean("day6")) eta_arr.add(etaData)
                            }
                            DayOfWeek.SUNDAY -> {
                                if (etaTime.has("day7") && etaTime.getBoolean("day7")) eta_arr.add(etaData)
                            }
                            else -> {}
                        }
                    }
                } catch (e: Exception) {
                    parser.crashlytics.recordException(e)
                }
            }
        }
    }

    /**
     * Logs a warning, then resends the same request through a Z.d_2 built from the controller's e,
     * passing on the cancellation signal, executor and callback from the fields.
     */
    override fun onFailure(e: Exception) {
        val request = target as S.j
        for (option in request.a as List<u2.a_2>) {
        }
        Log.w("GetCredentialController", "Pre-u credman get flow failed; retrying with gis flow")
        val controller = Z.d_2((value as b0.a_2).e)
        val executor = other as Executor
        controller.f(request, last as CancellationSignal?, executor, extra as S.c_2)
    }

    /**
     * Kind 4 handles errors on the ETA list fetch; any other kind handles an error on a per-route
     * JSON request.
     */
    override fun onErrorResponse(error: VolleyError?) {
        when (kind) {
            4 -> {
                val fetcher = target as EtaService
                // error!! throws if Volley passes null, before the handler is told anything.
                fetcher.crashlytics.recordException(error!!)
                val defaultResponse = error.networkResponse
                val handler = other as ListCallback
                // rate limited: request the list again
                if (defaultResponse != null && defaultResponse.statusCode == 429) {
                    fetcher.fetchEtaList(value as ArrayList<BusETAData>, extra as String, handler)
                } else {
                    handler.onResult(last as ArrayList<BusETAData>)
                }
            }
            else -> {
                val adapter = last as com.google.firebase.crashlytics.internal.concurrency.a_2
                val fetcher = target as EtaService
                if (error != null) {
                    val defaultResponse = error.networkResponse
                    // rate limited: send the same request again
                    if (defaultResponse != null && defaultResponse.statusCode == 429) {
                        // The resend reuses url, body and route and gives the new error listener
                        // kind 6 with the same field order, so another 429 comes back to this
                        // branch.
                        val body = extra as JSONObject?
                        val route = other as BusRoute
                        val listener = com.google.firebase.crashlytics.internal.concurrency.a_2(fetcher, route, adapter, 9)
                        val url = value as String
                        val errorListener = ResultCallback(fetcher, url, body, route, adapter, 6)
                        val main_req = JsonObjectRequest(url, body, listener as Response.Listener<JSONObject>, errorListener)
                        // Returning here skips completedCount and adapter.onResult, so a resent
                        // request is counted only when it finally ends.
                        fetcher.requestQueue.add(main_req)
                        return
                    }
                }
                // Non-429 errors and a null error fall through: the error is recorded if present,
                // completedCount is raised before adapter.onResult(null) runs, and the request is
                // counted by the time adapter is called.
                if (error != null) fetcher.crashlytics.recordException(error)

                ++fetcher.completedCount
                adapter.onResult(null)
            }
        }
    }
}
