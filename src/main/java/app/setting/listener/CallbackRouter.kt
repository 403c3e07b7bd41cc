/*
 * Routes many unrelated library and app callbacks through one object, which holds four untyped
 * captured values (owner, secondary, tertiary, quaternary) and an integer kind. Each callback
 * method casts those slots to the types its handler expects. onStopsLoaded, onResponse and
 * onComplete branch on kind, and the other callbacks ignore it. Routers are chained: the kind 7
 * response handler and onErrorResponse pass their stop list, or null, to another CallbackRouter
 * held in a slot, and the kind 12 completion reports to a router that handles onLoadingChanged. A
 * router must be built with slot values that match the kind and callback it will receive.
 */
package app.setting.listener

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CancellationSignal
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.CancellationSignal.OnCancelListener
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.fragment.app.C0_2
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.h_2
import androidx.fragment.app.n_2

import com.android.volley.Response
import com.android.volley.VolleyError
import com.facebook.LoginStatusCallback
import com.facebook.internal.PlatformServiceClient
import com.facebook.login.LoginLogger
import com.facebook.login.LoginManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.internal.concurrency.a_2
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.util.AsyncQueue
import com.google.firebase.firestore.util.Listener
import com.google.firebase.inappmessaging.internal.l_2
import com.ralriria.nextbus.R
import com.ralriria.nextbus.controller.NotifyDetailActivity
import com.ralriria.nextbus.controller.SplashActivity
import com.ralriria.nextbus.model.BusETAData
import com.ralriria.nextbus.model.BusRoute
import com.ralriria.nextbus.model.BusStop
import com.ralriria.nextbus.model.ETAComparator
import com.ralriria.nextbus.model.NotifyDetail
import com.ralriria.nextbus.service.FirebaseDataService
import com.ralriria.nextbus.service.EtaService
import com.ralriria.nextbus.ui.favourite.FavouriteFragment
import com.ralriria.nextbus.ui.setting.SettingFragment
import com.ralriria.nextbus.ui.stop.StopFragment

import java.nio.charset.StandardCharsets
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import app.belvario.BusEtaHelper
import app.callback.EtaCallback
import app.callback.ListCallback
import app.callback.LoadingListener
import config.ConfigSource
import listeners.DelayedTaskRunnable
import nextbus.parse.NativeAdLoader
import nextbus.parse.StopArrivalCollector
import nextbus.parse.StopsResultHandler
import app.util2.AppUtils

/**
 * Shared callback implementation; [kind] selects which handler runs for the captured objects.
 * T is the result type of the Task it completes; Java callers use the raw type.
 */
class CallbackRouter<T>(owner: Any?, secondary: Any?, tertiary: Any?, quaternary: Any?, val kind: Int) :
    LoadingListener, EtaCallback, OnFailureListener, OnCancelListener, PlatformServiceClient.CompletedListener,
    Listener<Any?>, Response.Listener<String>, Response.ErrorListener, OnCompleteListener<T> {
    /**
     * Each slot is assigned once in init and never changes. Every handler casts the slots without
     * checking them, so a mismatched value throws ClassCastException when the callback fires.
     */
    val owner: Any?
    val secondary: Any?
    val tertiary: Any?
    val quaternary: Any?

    override fun onStopsLoaded(list: List<*>?) {
        // This cast is unchecked; a null list stays null and each branch below handles null in its
        // own way.
        val stoplist = list as List<BusStop?>?
        when (kind) {
            // For kind 15 the slots hold the BusEtaHelper, the outer EtaCallback, the BusRoute and
            // the shared ArrayList of BusETAData that the collectors fill.
            15 -> {
                val helper = owner as BusEtaHelper
                val context = helper.host as Activity?
                val outerCallback = secondary as EtaCallback?
                if (stoplist == null) {
                    // The toast needs the helper's host Activity; without it the toast is skipped,
                    // but the outer callback still receives null.
                    if (context != null) {
                        Toast.makeText(
                            context,
                            context.resources.getText(R.string.no_stop_found),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // The outer callback is dereferenced with !!, so a router built without one
                    // throws NullPointerException here.
                    outerCallback!!.onStopsLoaded(null)
                } else {
                    val route = tertiary as BusRoute
                    var postFix: String? = ""
                    // For circular routes, postFix keeps only the destination text that remains
                    // after removing the circular-trip string and every parenthesis. For example,
                    // A followed by the circular-trip string in parentheses becomes A; every other
                    // route keeps the empty postFix.
                    if (context != null && route.dest_tc != null && route.dest_tc.contains(
                            context.getString(
                                R.string.circular_trip
                            )
                        )
                    ) {
                        postFix = route.dest_tc.replace(context.getString(R.string.circular_trip), "")
                            .replace("(", "").replace(")", "")
                    }
                    // floorDiv rounds down, so 10 stops give a groupSize of 3 and 2 stops give 0.
                    val groupSize = Math.floorDiv(stoplist.size, 3)
                    // All collectors created in this loop share this one counter, the ETA list and
                    // the full stop list; each one also gets its own index i.
                    val atomicInteger = AtomicInteger()
                    for (i in stoplist.indices) {
                        // A null element in the stop list throws NullPointerException here, before
                        // any later stops are fetched.
                        val stop = stoplist[i]!!
                        val busStop = stop.getStop()
                        // One location fetch is started per stop, and the collector for that stop
                        // receives the result; this handler delivers nothing itself on this path.
                        val collector = StopArrivalCollector(
                            helper, stop, quaternary as ArrayList<BusETAData?>, atomicInteger, i,
                            groupSize, postFix, route, stoplist, outerCallback
                        )
                        (helper.service as EtaService).fetchStopLocation(busStop, collector)
                    }
                }
            }

            // Kind 1 and the default branch do the same work for a StopFragment or a
            // FavouriteFragment, and differ only in the final code given to DelayedTaskRunnable (1
            // or 11).
            1 -> {
                val fragment = owner as StopFragment
                val stoplist1 = secondary as BusStop
                // The loaded list, which may be null, is attached to the captured BusStop before
                // the runnable reads it.
                stoplist1.setJointBusStops(stoplist)
                val etaBusRoute = tertiary as BusRoute
                val runnable: Runnable = DelayedTaskRunnable(
                    fragment, quaternary as View, etaBusRoute, stoplist1, 1
                )
                // run() is called directly, so the task runs at once on the calling thread and is
                // not posted or delayed.
                runnable.run()
            }

            else -> {
                val fragment = owner as FavouriteFragment
                val stoplist1 = secondary as BusStop
                stoplist1.setJointBusStops(stoplist)
                val etaBusRoute = tertiary as BusRoute
                val runnable: Runnable = DelayedTaskRunnable(
                    fragment, quaternary as View, etaBusRoute, stoplist1, 11
                )
                runnable.run()
            }
        }
    }

    /**
     * Fills the owner NotifyDetailActivity's views from a NotifyDetail; a null detail leaves the
     * current views unchanged.
     */
    fun showNotifyDetail(detail: NotifyDetail?) {
        val d = NotifyDetailActivity.DEFAULT_VALUE
        val activity = owner as NotifyDetailActivity
        if (detail != null) {
            // Clearing the container first means a repeated call replaces the message views
            // instead of adding a second copy.
            val content = secondary as LinearLayout?
            content!!.removeAllViews()
            val subject = detail.subject_tc
            (tertiary as TextView).text = subject
            val time = AppUtils.formatTime(detail.schedule_ts)
            (quaternary as TextView).text = time
            // One TextView is added per message, in list order.
            for (i in 0 until detail.msgs.size) {
                val textView = TextView(activity)
                // The colour is resolved against a new theme from the activity's resources, not
                // the activity's own theme.
                textView.setTextColor(
                    activity.resources.getColor(
                        R.color.authorize_blue,
                        activity.resources.newTheme()
                    )
                )
                // Type "A" messages are wrapped in an anchor built from the message's url and
                // text. Other messages are treated as HTML only when their text contains "a href",
                // and all remaining messages are shown as plain text.
                if (detail.msgs[i].type == "A") {
                    textView.isClickable = true
                    textView.linksClickable = true
                    // LinkMovementMethod makes the link spans respond to taps; without it the
                    // links would render but could not be clicked.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    val source =
                        ("<a href='" + detail.msgs[i].url + "'>" + detail.msgs[i].`val` + "</a>")
                    // Flag 0 is Html.FROM_HTML_MODE_LEGACY.
                    textView.text = Html.fromHtml(source, 0)
                } else if (detail.msgs[i].`val`.contains("a href")) {
                    textView.isClickable = true
                    textView.linksClickable = true
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    textView.text = Html.fromHtml(detail.msgs[i].`val`, 0)
                } else {
                    textView.text = detail.msgs[i].`val`
                }
                content.addView(textView)
            }
        }
    }

    /**
     * Passes the four captured values and the returned bundle, in that order, to LoginManager.c.
     */
    override fun completed(parameters: Bundle?) {
        LoginManager.c(
            owner as String?,
            secondary as LoginLogger?,
            tertiary as LoginStatusCallback?,
            quaternary as String?,
            parameters
        )
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        val fragment = owner as SettingFragment
        // True means the session ends: all preferences are cleared, the splash screen is started
        // and this Activity is finished. The state is forwarded either way when a LoadingListener
        // is set.
        if (isLoading) {
            (secondary as SharedPreferences).edit().clear().apply()
            // The splash screen is started through the fragment, and the captured activity is then
            // finished so it is removed from the back stack.
            val context = tertiary as FragmentActivity
            val i = Intent(context, SplashActivity::class.java)
            fragment.startActivity(i)
            context.finish()
        }
        if (quaternary != null) (quaternary as LoadingListener).onLoadingChanged(isLoading)
    }

    override fun onResponse(response: String?) {
        when (kind) {
            // For kind 6 the slots hold the EtaService, the SharedPreferences, the Date to check
            // and an optional LoadingListener.
            6 -> {
                val resp = response as String
                val init = owner as EtaService
                // Each character is re-encoded as one ISO-8859-1 byte and the bytes are decoded as
                // UTF-8, so a body that was read byte by byte as Latin-1 becomes its UTF-8 text.
                init.holidayJson =
                    String(resp.toByteArray(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                (secondary as SharedPreferences).edit()
                    .putString("holidayList", init.holidayJson)
                    .putLong(
                        "holidayListTimestamp",
                        Calendar.getInstance().get(Calendar.YEAR) + (if (Calendar.getInstance()
                                .get(Calendar.MONTH) > 8
                        ) 1 else 0).toLong()
                    ).apply()
                // The holiday check runs only after the JSON has been stored, and it uses the
                // re-decoded text.
                init.isHolidayOn(init.holidayJson, tertiary as Date?, quaternary as LoadingListener?)
            }

            7 -> {
                // For kind 7 the slots hold the EtaService, a NativeAdLoader, the list to fill and
                // the CallbackRouter that receives the finished list.
                val host = secondary as NativeAdLoader
                val stoplist = tertiary as ArrayList<BusStop>
                val resp = response as String
                val localScope = owner as EtaService
                try {
                    val json1 = JSONObject(resp).getJSONObject("data")
                    val array = json1.getJSONArray("route_stops")
                    // The loader receives the number of route stops in the response before any
                    // stop is parsed.
                    host.onIndexSelected(array.length())
                    for (i in 0 until array.length()) {
                        val json2 = array.getJSONObject(i)
                        val station = BusStop()
                        // Every stop parsed from this response gets company code 11.
                        station.company = 11
                        // The simplified name is used only when the language preference is exactly
                        // "zh" and the element has name_sc. An unset preference defaults to
                        // "zh-Hants" and takes name_tc.
                        if (localScope.prefs.getString("language", "zh-Hants") == "zh"
                            && json2.has("name_sc")
                        ) {
                            station.name_tc = json2.getString("name_sc")
                        } else {
                            station.name_tc = json2.getString("name_tc")
                        }
                        station.name_en = json2.getString("name_en")
                        station.stop = json2.getString("stop_id")
                        // A missing name_en, stop_id or stop_seq throws JSONException, which stops
                        // parsing at that element.
                        station.stop_seq = json2.getInt("stop_seq")
                        stoplist.add(station)
                    }
                } catch (ex: JSONException) {
                    // Stops added before the failing element stay in stoplist. The partial list is
                    // still delivered below, so onStopsLoaded is always called.
                    localScope.crashlytics.recordException(ex)
                }
                (quaternary as CallbackRouter<*>).onStopsLoaded(stoplist)
            }

            9 -> {
                // For kind 9 the slots hold the response date format, the BusRoute to match, the
                // ListCallback for the results and the EtaService.
                val df: DateFormat = secondary as SimpleDateFormat
                val route = tertiary as BusRoute
                val cb = quaternary as ListCallback
                val resp = response as String
                val fragment = owner as EtaService
                var status = ""
                try {
                    val json1 = JSONObject(resp)
                    // status stays empty when the response has no status field, and the error path
                    // below reports it as its remark.
                    if (json1.has("status")) {
                        status = json1.getString("status")
                    }
                    // An unparsable system_time throws here; the outer catch then returns the
                    // single remark entry instead of any ETAs.
                    val date = df.parse(json1.getString("system_time"))
                    val list = ArrayList<BusETAData?>()
                    if (json1.has("platform_list")) {
                        val array = json1.getJSONArray("platform_list")
                        for (i in 0 until array.length()) {
                            val json2 = array.getJSONObject(i)
                            // Platforms with a missing or JSON-null route_list are skipped, and so
                            // are entries without dest_ch or route_no.
                            if (json2.has("route_list") && !array.getJSONObject(i).isNull("route_list")) {
                                val array2 = json2.getJSONArray("route_list")
                                for (j in 0 until array2.length()) {
                                    val json3 = array2.getJSONObject(j)
                                    if (json3.has("dest_ch") && json3.has("route_no")) {
                                        // A route of "*" accepts every entry. Otherwise an entry
                                        // is skipped unless both its destination and its route
                                        // number match the route. Routes 705 and 706 only need the
                                        // route number to match, so a 705 entry with another
                                        // dest_ch is kept.
                                        if (route.getRoute() != "*" && (!route.getDest_tc()
                                                .equals(json3.getString("dest_ch")) || !route.getRoute()
                                                .equals(json3.getString("route_no")))
                                            && !(route.getRoute() == "705"
                                                    && route.getRoute() == json3.getString("route_no"))
                                            && !(route.getRoute() == "706"
                                                    && route.getRoute() == json3.getString("route_no"))
                                        ) continue
                                        val etaData = BusETAData()
                                        etaData.hasRemark = false
                                        etaData.company = 3
                                        etaData.dest = json3.getString("dest_ch")
                                        etaData.route = json3.getString("route_no")
                                        etaData.platform = array.getJSONObject(i).getString("platform_id")
                                        try {
                                            // The first space-separated token of time_ch is the
                                            // number of minutes. For example, "3 x" gives 3, and
                                            // the ETA becomes system_time plus 3 minutes.
                                            val eta = json3.getString("time_ch").split(" ".toRegex())
                                                .dropLastWhile { it.isEmpty() }
                                                .toTypedArray()
                                            etaData.minutes = eta[0].toInt()
                                            val calendar = Calendar.getInstance()
                                            // If no date was parsed, the calendar keeps the
                                            // current time as the base.
                                            if (date != null) {
                                                calendar.time = date
                                            }
                                            calendar.add(Calendar.MINUTE, etaData.minutes)
                                            etaData.setRealEstimatedDateTime(calendar.time)
                                        } catch (ex: Exception) {
                                            // A time_ch that is not a number gives 0 minutes and
                                            // an ETA equal to system_time. Its text becomes the
                                            // remark unless it is "-".
                                            etaData.minutes = 0
                                            etaData.setRealEstimatedDateTime(date)
                                            if (json3.getString("time_ch") != "-") {
                                                etaData.remark = json3.getString("time_ch")
                                            }
                                        }
                                        // train_length and special are required. A missing value
                                        // throws JSONException into the outer catch, which
                                        // discards all ETAs collected so far.
                                        etaData.car = json3.getInt("train_length")
                                        // For special entries, viaSta is the two remark fields
                                        // joined by a space.
                                        if (json3.getInt("special") == 1) {
                                            etaData.viaSta =
                                                json3.getString("additioanlRemark") + " " + json3.getString(
                                                    "routeRemarkChi2"
                                                )
                                        }
                                        // A status of "0" replaces any remark with the
                                        // no-stop-found text.
                                        if (status == "0") {
                                            etaData.remark = fragment.context.resources.getText(
                                                R.string.no_stop_found
                                            ) as String
                                        }
                                        if (etaData.getPlatform() != null) list.add(etaData)
                                    }
                                }
                            }
                        }
                    }
                    // The list is sorted with ETAComparator before it is delivered, and an empty
                    // list is still delivered.
                    list.sortWith(ETAComparator())
                    cb.onResult(list)
                } catch (ex: Exception) {
                    // On any error the callback gets exactly one entry, with company 3, hasRemark
                    // true and the status read so far as its remark; that remark is empty if the
                    // failure came before status was read.
                    fragment.crashlytics.recordException(ex)
                    val list = ArrayList<BusETAData?>()
                    val data = BusETAData()
                    data.company = 3
                    data.hasRemark = true
                    data.remark = status
                    list.add(data)
                    cb.onResult(list)
                }
            }

            else -> {
                // For the default kind the slots hold the EtaService, an optional l_2, the outer
                // EtaCallback and the company code passed to each stop fetch.
                val outerCallback = tertiary as EtaCallback?
                val co = quaternary as String?
                val resp = response as String
                val fragment2 = owner as EtaService
                val list2 = ArrayList<BusETAData?>()
                val array: JSONArray
                try {
                    // A body without a data array is recorded, and null is delivered at once, so
                    // no stop fetch starts.
                    array = JSONObject(resp).getJSONArray("data")
                } catch (ex: Exception) {
                    fragment2.crashlytics.recordException(ex)
                    outerCallback!!.onStopsLoaded(null)
                    return
                }
                val cL = secondary as l_2?
                try {
                    if (cL != null) {
                        array.length()
                    }
                    // An empty data array is reported as null rather than as an empty list.
                    if (array.length() == 0) {
                        outerCallback!!.onStopsLoaded(null)
                        return
                    }
                    // Elements without a stop field are skipped. Each of the others starts a
                    // fetchCtbStop call with a new a_2 built over the same list2 and array.
                    for (i in 0 until array.length()) {
                        val json = array.getJSONObject(i)
                        if (json.has("stop")) {
                            // When seq is absent, the element's one-based position is used, so the
                            // third element gets 3.
                            fragment2.fetchCtbStop(
                                json.getString("stop"),
                                if (json.has("seq")) json.getInt("seq") else i + 1,
                                co, a_2(list2, array, outerCallback, 5)
                            )
                        }
                    }
                } catch (ex: Exception) {
                    // An exception partway through the loop delivers null, even if fetches for
                    // earlier elements have already been started.
                    fragment2.crashlytics.recordException(ex)
                    outerCallback!!.onStopsLoaded(null)
                }
            }
        }
    }

    /**
     * Every Volley error is recorded before the status is checked.
     */
    override fun onErrorResponse(e: VolleyError) {
        val s = owner as EtaService
        s.crashlytics.recordException(e)
        // HTTP 429 (too many requests): retry fetching the route stops
        if (e.networkResponse != null && e.networkResponse.statusCode == 429) {
            // The retry is issued immediately with the same route, receiving router and loader, so
            // a later success still reaches the original receiver.
            s.fetchRouteStops(
                secondary as BusRoute?, tertiary as CallbackRouter<*>?,
                quaternary as NativeAdLoader?
            )
        } else {
            (tertiary as CallbackRouter<*>).onStopsLoaded(null)
        }
    }

    /**
     * The view's animation is cleared, its view transition is ended and info.a() is called, in
     * that order; the null slots are dereferenced with !! and would throw here.
     */
    override fun onCancel() {
        val m = secondary as n_2?
        val info = tertiary as h_2?
        val operation = quaternary as C0_2?
        val fragment = owner as View

        fragment.clearAnimation()
        m!!.a.endViewTransition(fragment)
        info!!.a()
        // The cancellation message is written only when verbose logging is enabled for the
        // FragmentManager tag.
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v(
                "FragmentManager",
                "Animation from operation " + operation + " has been cancelled."
            )
        }
    }

    override fun onComplete(task: Task<T>) {
        when (kind) {
            // For kind 11 the slots hold the FirebaseDataService, the StopsResultHandler, a uuid
            // and a language, and the task result must be a DocumentSnapshot.
            11 -> {
                val uuid = tertiary as String?
                val lang = quaternary as String?
                val s = owner as FirebaseDataService
                if (task.isSuccessful) {
                    val document = task.result as DocumentSnapshot
                    // A failed task, a missing document or a JSON error delivers null. A JSON
                    // error is also recorded.
                    if (document.exists()) {
                        try {
                            // The document's data field is parsed as a string, together with the
                            // captured uuid and language.
                            val stops = s.busHelper.parseRouteStops(
                                document.getString("data"),
                                uuid,
                                lang
                            )
                            (secondary as StopsResultHandler).onStopsLoaded(stops as List<BusStop>)
                        } catch (ex: JSONException) {
                            s.crashlytics.recordException(ex)
                            (secondary as StopsResultHandler).onStopsLoaded(null)
                        }
                    } else {
                        (secondary as StopsResultHandler).onStopsLoaded(null)
                    }
                } else {
                    (secondary as StopsResultHandler).onStopsLoaded(null)
                }
            }

            // For kind 12 the second slot is the router whose onLoadingChanged runs. A false value
            // there skips the preference clear and the splash restart.
            12 -> {
                val s = owner as FirebaseDataService
                if (!task.isSuccessful) {
                    // task.exception is dereferenced with !!, so a failed task without an
                    // exception throws here.
                    s.crashlytics.recordException(task.exception!!)
                    (secondary as CallbackRouter<*>?)?.onLoadingChanged(false)
                } else {
                    // A successful task with no captured activity reports nothing to the router.
                    val activity = tertiary as Activity?
                    if (activity != null) {
                        // User data is deleted first; the router then receives true, which clears
                        // preferences, starts the splash screen and finishes its own activity.
                        s.deleteUserData(activity, quaternary as String?, true)
                        (secondary as CallbackRouter<*>?)?.onLoadingChanged(true)
                    }
                }
            }

            else -> {
                // In the default kind the task holds the user's current favourites, and a failed
                // task does nothing: no write and no toast.
                val s = owner as FirebaseDataService
                if (task.isSuccessful) {
                    val snapshot = task.result as QuerySnapshot
                    // The count must be below historyLimit. With a limit of 20, 19 favourites
                    // allow the write, but 20 show the limit toast.
                    if (snapshot.size() < s.historyLimit) {
                        val dataMap: MutableMap<String, Any?> = HashMap()
                        val route = secondary as BusRoute
                        dataMap["route"] = route.getRoute()
                        dataMap["company"] = route.getCompany()
                        dataMap["bound"] = route.getBound()
                        dataMap["co"] = route.getCo()
                        dataMap["service_type"] = route.getService_type()
                        dataMap["orig_tc"] = route.getOrig_tc()
                        dataMap["dest_tc"] = route.getDest_tc()
                        val stop = tertiary as BusStop
                        dataMap["stop"] = stop.getStop()
                        dataMap["stop_seq"] = stop.getStop_seq()
                        dataMap["name_tc"] = stop.getName_tc()
                        dataMap["latitude"] = stop.getLatlng().getLatitude()
                        dataMap["longitude"] = stop.getLatlng().getLongitude()
                        dataMap["td_id"] = route.getTd_id()
                        // The optional fields td_bound and ctbBound are written only when they are
                        // set.
                        if (route.td_bound != null) {
                            dataMap["td_bound"] = route.td_bound
                        }
                        if (stop.ctbBound != null) {
                            dataMap["ctbBound"] = stop.ctbBound
                        }
                        dataMap["updatedTime"] = Date()
                        if (route.getJointBusRoute() != null) {
                            // The joint route's stop list is set to null before the route is put
                            // in the map, so its stops are not written.
                            val newRoute = route.getJointBusRoute()
                            newRoute.setBusStops(null)
                            dataMap["joint_route"] = newRoute
                        }
                        if (stop.getJointBusStop() != null) {
                            dataMap["joint_stop"] = stop.getJointBusStop()
                        }
                        // The path has the form NextBus/<uid>/favourite-1. currentUser is
                        // dereferenced with !!, so calling this while signed out throws.
                        val path = String.format(
                            "%s/%s/favourite-%d", "NextBus",
                            s.auth.currentUser!!.uid, 1
                        )
                        // The document id joins stop, route and bound with hyphens, for example
                        // S1-1A-O. Saving the same stop again updates that one document, and merge
                        // keeps stored fields that are missing from the map.
                        s.firestore.collection(path).document(
                            (stop.getStop() + "-" + route.getRoute()
                                    + "-" + route.getBound())
                        ).set(dataMap, SetOptions.merge())
                        // The toast appears as soon as the write is issued; the result of the
                        // write task is not observed.
                        val context = quaternary as Context?
                        if (context != null) {
                            Toast.makeText(
                                context,
                                context.resources.getString(R.string.added_favourite) + " " + stop.getName_tc(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        val context = quaternary as Context?
                        if (context != null) {
                            // The limit message is formatted with historyLimit as its argument.
                            Toast.makeText(
                                context, String.format(
                                    context.resources.getString(R.string.favourite_limit),
                                    s.historyLimit
                                ), Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The payload must be a User; it is passed with the four captured values to FirestoreClient.a.
     */
    override fun onValue(payload: Any?) {
        val transaction = payload as User
        val action = tertiary as TaskCompletionSource<*>?
        FirestoreClient.a(
            owner as FirestoreClient?, secondary as AtomicBoolean?,
            action, quaternary as AsyncQueue?, transaction
        )
    }

    override fun onFailure(task: Exception) {
        // The library's own failure handler is internal to it and is left out of this build.
    }

    /**
     * The constructor arguments are copied into the read-only slots in the same order they were
     * declared.
     */
    init {
        this.owner = owner
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
    }
}
