/*
 * Implements many unrelated callback interfaces in one object: owner is the object the work is
 * done for, and extra is usually the next listener or value passed on. Methods that never read
 * kind, such as onItemsLoaded, deleteEvents and onTokenReceived, behave the same for every
 * instance. Results from the Firebase data service flow onward through these methods: loaded
 * stations trigger sorting and caching of lines before a list listener gets them, Firestore
 * history documents become route or stop lists, and one task completion ends in the token callback
 * that shows a snackbar. Volley and task failures are logged to Crashlytics and then reported
 * downstream as null or false, so waiting listeners still get an answer.
 */
package app.filter

import android.app.Activity
import android.content.Intent
import android.os.CancellationSignal
import android.view.View
import android.widget.GridView

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.os.CancellationSignal.OnCancelListener
import androidx.transition.y_2

import app.callback.EtaCallback
import app.callback.ItemListCallback
import app.callback.LoadingListener
import app.callback.RouteListCallback
import app.callback.TokenCallback
import app.nextbus.ui.NotifyAdapter
import app.util2.AppUtils
import callback.EtaResultCallback

import com.android.volley.Response
import com.android.volley.VolleyError
import com.facebook.appevents.codeless.CodelessManager
import com.facebook.appevents.codeless.ViewIndexingTrigger
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.FetchedAppSettings
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.core.Transaction
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import com.google.gson.Gson
import com.ralriria.nextbus.R
import com.ralriria.nextbus.model.BusRoute
import com.ralriria.nextbus.model.BusStop
import com.ralriria.nextbus.controller.NotifyDetailActivity
import com.ralriria.nextbus.model.HRSta
import com.ralriria.nextbus.model.HRStaLocation
import com.ralriria.nextbus.model.Notify
import com.ralriria.nextbus.service.EtaService
import com.ralriria.nextbus.service.FirebaseDataService
import com.ralriria.nextbus.ui.notify.NotifyFragment
import com.ralriria.nextbus.ui.setting.SettingFragment

import completion.CompleterCallback

import credentialerrors.CredentialRequestError
import credentialerrors.NoCredentialsError
import credentialerrors.TypedCredentialError
import credentialsignin.OneTapSignInController
import credentialsignin.SignInResultTask
import credentialstatus.StatusCodes
import credentialutil.CancellationCheck

import eventstore.LocalEventDatabase

import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import jobs.DeferredJob

import nextbus.parse.StopArrivalCollector

import org.json.JSONObject

import tasks.EventUploader

import transport.GuardedWork

// One class serving many callback roles; kind selects which behaviour each method runs. T is the
// result type of the Task it completes; Java callers use the raw type.
class MultiCallback<T>(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val extra: Any?,
) : TokenCallback, CallbackToFutureAdapter.Resolver<Any?>, FileDownloadTask.Callback, OnFailureListener, OnCancelListener,
    ViewIndexingTrigger.OnShakeListener, OnCompleteListener<T>, FirebaseInAppMessagingDisplay,
    Continuation<Any, Any>, Response.Listener<String>, Response.ErrorListener, RouteListCallback, ItemListCallback, GuardedWork {
    /**
     * A null list is dropped: the cache is not written and extra is not called. Otherwise the list
     * becomes the shared AppUtils.lineList, is stored as JSON together with the current time in
     * milliseconds, and is then forwarded to extra.
     */
    override fun onItemsLoaded(list: MutableList<Any?>?) {
        val service = owner as FirebaseDataService
        if (list != null) {
            AppUtils.lineList = list
            // The JSON copy and its timestamp go into one edit, and apply writes them
            // asynchronously, so forwarding to extra does not wait for disk.
            service.prefs.edit().putString("hrStas-9", Gson().toJson(list))
                .putLong("hrStaUpdateTime-9", Date().time).apply()
            (extra as ItemListCallback).onItemsLoaded(list)
        }
    }

    /**
     * Registers a CompleterCallback on the owning job, so the future is completed from the job's
     * completion; whatever extra holds is returned as the resolver's result.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val job = owner as DeferredJob
        job.invokeOnCompletion(CompleterCallback(0, completer, job))
        return extra
    }

    override fun onRoutesLoaded(routes: ArrayList<Any?>?) {
        when (kind) {
            1 -> {
                val fragment = owner as NotifyFragment
                if (routes != null) {
                    // A null activity means the fragment is detached; skipping here keeps
                    // requireActivity from throwing, and the grid is left unbound.
                    if (fragment.activity != null) {
                        // extra must be a view that contains notify_gridView; the !! throws if the
                        // grid is absent. The click handler casts each item to Notify, so routes
                        // must hold Notify objects.
                        val view = (extra as View).findViewById<GridView>(R.id.notify_gridView)!!
                        view.adapter = NotifyAdapter(fragment.requireActivity(), routes)
                        // A tapped notice opens its detail screen.
                        view.setOnItemClickListener { _, _, position, _ ->
                            fragment.startActivity(Intent(fragment.activity, NotifyDetailActivity::class.java).putExtra("notificationId", (routes[position] as Notify).id))
                        }
                    }
                }
            }
            else -> {
                val service = owner as FirebaseDataService
                // The loaded flag is set before the line check, so whichever of lines or
                // stations arrives second can trigger the sort. If the lines are not all loaded
                // yet, nothing is forwarded from here.
                service.stations = routes as ArrayList<HRSta>
                service.stationLoaded = true
                // Example: with lineLoaded true and both counts at 12, lines are sorted and
                // forwarded; with 12 stations but 11 lines, this call only records the stations.
                // extra is itself a MultiCallback, so its kind-independent onItemsLoaded caches
                // the sorted lines and passes them to its own extra.
                if (service.lineLoaded && service.loadedLineCount == service.loadedStationCount) {
                    service.sortLines()
                    (extra as MultiCallback<*>).onItemsLoaded(service.lines as MutableList<Any?>)
                }
            }
        }
    }

    /**
     * Removes the event rows whose ids are listed in extra, for any kind, and always returns null.
     */
    override fun deleteEvents(): Any? {
        val store = (owner as EventUploader).eventStore as LocalEventDatabase
        val list = extra as ArrayList<Long?>
        // An empty id list skips the statement entirely, so no DELETE with an empty IN list is
        // compiled.
        if (list.iterator().hasNext()) {
            val s = "DELETE FROM events WHERE _id in ${LocalEventDatabase.toInClause(list)}"
            // use closes the compiled statement after execute, also when execute throws.
            store.getDatabase().compileStatement(s).use { it.execute() }
        }
        return null
    }

    /**
     * Null and empty tokens both count as failure: the dialog stays open and the failure text is
     * shown. Kind 22 of onComplete passes null on failure, so that path ends here when extra is a
     * MultiCallback.
     */
    override fun onTokenReceived(s: String?) {
        val fragment = owner as SettingFragment
        val view = extra as View
        if (s == null || s.isEmpty()) {
            Snackbar.make(fragment.activity!!, view, fragment.resources.getString(R.string.setting_fcm_fail), Snackbar.LENGTH_SHORT)
                .show()
        } else {
            // alertDialog may be null; the safe call then leaves only the success snackbar.
            fragment.alertDialog?.dismiss()
            Snackbar.make(fragment.activity!!, view, fragment.resources.getString(R.string.setting_fcm_success), Snackbar.LENGTH_SHORT)
                .show()
        }
    }

    override fun displayMessage(
        message: InAppMessage,
        callbacks: FirebaseInAppMessagingDisplayCallbacks,
    ) {
        com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay.a(
            owner as com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplay,
            extra as Activity,
            message,
            callbacks
        )
    }

    /**
     * Reads the data.coordinates.wgs84 object of the response body and copies its longitude and
     * latitude into a new HRStaLocation. Example: a wgs84 object with longitude 114.17 and
     * latitude 22.3 gives one location holding those two values.
     */
    override fun onResponse(o: String?) {
        val callback = extra as StopArrivalCollector
        val s: String = o as String
        val repository: EtaService = owner as EtaService
        try {
            val jsonObject = JSONObject(s).getJSONObject("data").getJSONObject("coordinates")
                .getJSONObject("wgs84")
            val location = HRStaLocation()
            location.setLongitude(jsonObject.getDouble("longitude"))
            location.setLatitude(jsonObject.getDouble("latitude"))
            callback.onLocation(location)
        } catch (e: Exception) {
            // Any parse error, such as a missing key, a non-numeric coordinate or a body that is
            // not JSON, is logged, and the collector still gets exactly one call, with null, so it
            // never waits on this stop.
            repository.crashlytics.recordException(e)
            callback.onLocation(null)
        }
    }

    /**
     * Every kind logs the error first and then reports failure in the form its listener expects: a
     * null stop list, a null response, loading set to false, or a null result.
     */
    override fun onErrorResponse(error: VolleyError) {
        when (kind) {
            15 -> {
                (owner as EtaService).crashlytics.recordException(error)
                (extra as EtaCallback).onStopsLoaded(null)
            }
            16 -> {
                (owner as EtaService).crashlytics.recordException(error)
                (extra as Response.Listener<Any?>).onResponse(null)
            }
            18 -> {
                (owner as EtaService).crashlytics.recordException(error)
                (extra as LoadingListener).onLoadingChanged(false)
            }
            19 -> {
                val repository: EtaService = owner as EtaService
                repository.crashlytics.recordException(error)
                // The counter is raised before the null result is delivered, so a failed request
                // is already counted when the callback runs.
                repository.completedCount++
                (extra as EtaResultCallback).onResult(null)
            }
            else -> {
                (owner as EtaService).crashlytics.recordException(error)
                (extra as EtaCallback).onStopsLoaded(null)
            }
        }
    }

    override fun onCancel() {
        (owner as y_2).cancel()
        (extra as androidx.fragment.app.g_2).run()
    }

    override fun onComplete(file: File) {
        ModelManager.TaskHandler.Companion.a((owner as ModelManager.TaskHandler), (extra as Model), file)
    }

    /**
     * Kind 6 turns a one-tap sign-in failure into a credential error; every other kind logs to the
     * data service's Crashlytics and then notifies extra.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            6 -> {
                val controller = owner as OneTapSignInController
                // Only an ApiException whose status code is in StatusCodes.interruptedCodes counts
                // as interrupted; any other code and any other exception type count as no
                // credentials. Example: a listed code maps to GET_INTERRUPTED and then to
                // TypedCredentialError(2, message); an IOException maps to
                // NoCredentialsError(message).
                val s: String = if (e is ApiException) {
                    val integer: Int = e.statusCode
                    if (StatusCodes.interruptedCodes.contains(integer))
                        "GET_INTERRUPTED"
                    else
                        "GET_NO_CREDENTIALS"
                } else
                    "GET_NO_CREDENTIALS"
                // The exception's own message is kept in the error text; a null message appears as
                // the word null.
                val message = "During begin sign in, failure response from one tap: ${e.message}"
                val credentialError: CredentialRequestError = when (s) {
                    "GET_NO_CREDENTIALS" -> NoCredentialsError(message)
                    "GET_INTERRUPTED" -> TypedCredentialError(2, message)
                    "GET_CANCELED_TAG" -> TypedCredentialError(0, message)
                    else -> TypedCredentialError(4, message)
                }
                // If the caller's signal is already cancelled the error is dropped; otherwise it
                // is delivered through the controller's executor.
                if (!CancellationCheck.isCancelled(extra as CancellationSignal?))
                    controller.getExecutor().execute(SignInResultTask(controller, credentialError, 0))
            }
            // Kinds 24 and 25 cast extra as nullable, so a missing listener only skips the
            // notification; the else branch needs a non-null LoadingListener.
            24 -> {
                (owner as FirebaseDataService).crashlytics.recordException(e)
                (extra as com.google.android.material.sidesheet.b_2?)?.d(null)
            }
            25 -> {
                (owner as FirebaseDataService).crashlytics.recordException(e)
                (extra as LoadingListener?)?.onLoadingChanged(false)
            }
            else -> {
                (owner as FirebaseDataService).crashlytics.recordException(e)
                (extra as LoadingListener).onLoadingChanged(false)
            }
        }
    }

    override fun onShake() {
        CodelessManager.b((owner as FetchedAppSettings), extra as String)
    }

    /**
     * Kinds 12 and 13 pass the task to ConfigFetchHandler helpers with a Date or a map from extra;
     * every other kind goes to ConfigRealtimeHttpClient with a second task. The helper's return
     * value becomes the continuation's result.
     */
    override fun then(task: Task<Any>): Any {
        return when (kind) {
            12 -> ConfigFetchHandler.c((owner as ConfigFetchHandler), (extra as Date), task)
            13 -> ConfigFetchHandler.d((owner as ConfigFetchHandler), (extra as HashMap<String?, Any?>), task)
            else -> ConfigRealtimeHttpClient.a((owner as ConfigRealtimeHttpClient), (extra as Task<*>), task)
        }
    }

    /**
     * Kinds 9 and 10 forward to TransactionRunner helpers, 21 and the default turn Firestore
     * history arrays into routes or stops, and 22 handles a task after which service.auth holds
     * the current user. For 21 and the default, a failed task or a missing document returns
     * without calling extra.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onComplete(task: Task<T>) {
        when (kind) {
            9 -> {
                TransactionRunner.c((owner as TransactionRunner), (extra as Task<*>), task)
            }
            10 -> {
                TransactionRunner.a((owner as TransactionRunner), (extra as Transaction?), task)
            }
            21 -> {
                val service = owner as FirebaseDataService
                if (task.isSuccessful) {
                    val documentSnapshot = task.getResult() as DocumentSnapshot
                    if (documentSnapshot.exists()) {
                        val list = ArrayList<BusRoute>()
                        // history is read as a list of maps; null entries are skipped, and a
                        // missing history field sends null, null to extra instead of an empty
                        // list.
                        val history = documentSnapshot.get("history") as List<HashMap<String, *>?>?
                        val callback = extra as com.google.firebase.crashlytics.internal.concurrency.a_2
                        if (history != null) {
                            for (hashMap in history) {
                                hashMap ?: continue
                                val busRoute = BusRoute()
                                // Copy matching map entries into public fields, converting numeric types
                                for (field in BusRoute::class.java.fields) {
                                    // Only public fields of BusRoute, inherited ones included, are
                                    // visited, and only those whose name is a key of the map.
                                    // latlng is never copied, and a null value leaves the field at
                                    // its default.
                                    if (field != null && hashMap.containsKey(field.name)) {
                                        try {
                                            val name = field.name
                                            if ("latlng" == name) continue
                                            val o = hashMap[name] ?: continue
                                            val type = field.type
                                            // Non-numbers are assigned as they are; a value of the
                                            // wrong type makes set throw IllegalArgumentException,
                                            // which the catch below handles.
                                            if (o !is Number) {
                                                field[busRoute] = o
                                                continue
                                            }
                                            // Firestore returns numbers as Long or Double, so each
                                            // is converted to the declared type. Example: 7L into
                                            // an Int field stores 7, 3.9 into an Int field stores
                                            // 3, and 2.5 into a Float field stores 2.5f; a number
                                            // for a String field falls through to the plain set
                                            // and fails there.
                                            if (type == Int::class.javaPrimitiveType || type == Int::class.java) {
                                                field.set(busRoute, o.toInt())
                                                continue
                                            }
                                            if (type == Long::class.javaPrimitiveType || type == Long::class.java) {
                                                field.set(busRoute, o.toLong())
                                                continue
                                            }
                                            if (type == Double::class.javaPrimitiveType || type == Double::class.java) {
                                                field.set(busRoute, o.toDouble())
                                                continue
                                            }
                                            if (type == Float::class.javaPrimitiveType || type == Float::class.java) {
                                                field.set(busRoute, o.toFloat())
                                                continue
                                            }
                                            field[busRoute] = o
                                        } catch (e: Exception) {
                                            // A failing field is logged under a custom key holding
                                            // its name and then skipped; the other fields of the
                                            // same entry are still copied.
                                            service.crashlytics.setCustomKey(
                                                "getSearchRouteStopHistory_catch",
                                                field.name
                                            )
                                            service.crashlytics.recordException(e)
                                        }
                                    }
                                }
                                // company is set after the reflective copy and overrides it. It is
                                // read as a Long, so each entry needs a company value: a missing
                                // one throws on !!, and one outside the Int range makes toIntExact
                                // throw ArithmeticException, neither caught here.
                                busRoute.company =
                                    Math.toIntExact((hashMap["company"] as Long?)!!)
                                list.add(busRoute)
                            }
                            // list holds one object per non-null map, so it lines up with history
                            // index by index only when history has no null entries.
                            callback.b(list, history)
                        } else {
                            callback.b(null, null)
                        }
                    }
                }
            }
            22 -> {
                val service = owner as FirebaseDataService
                val successful = task.isSuccessful
                val callback = extra as TokenCallback
                if (successful) {
                    // The uid is stored as firebaseAccount and AppUtils.linesLoaded is reset
                    // before the callback runs, so the callback already sees both changes;
                    // currentUser must be non-null after a successful task.
                    val firebaseUser = service.auth.currentUser
                    service.prefs.edit().putString("firebaseAccount", firebaseUser!!.uid).apply()
                    AppUtils.linesLoaded = false
                    callback.onTokenReceived(firebaseUser.uid)
                } else {
                    // Only the localized message is kept, as a custom key on the global
                    // Crashlytics instance rather than service.crashlytics, and the callback gets
                    // null.
                    val localizedMessage = task.exception!!.localizedMessage
                    FirebaseCrashlytics.getInstance()
                        .setCustomKey("linkWithProvider_taskError", localizedMessage)
                    callback.onTokenReceived(null)
                }
            }
            else -> {
                val service = owner as FirebaseDataService
                if (task.isSuccessful) {
                    val documentSnapshot = task.getResult() as DocumentSnapshot
                    if (documentSnapshot.exists()) {
                        val list = ArrayList<BusStop>()
                        // Same conversion as kind 21, but over the history-stop array into BusStop
                        // objects and under its own Crashlytics key name.
                        val history = documentSnapshot.get("history-stop") as List<HashMap<String, *>?>?
                        val callback = extra as com.google.firebase.crashlytics.internal.concurrency.a_2
                        if (history != null) {
                            for (hashMap in history) {
                                hashMap ?: continue
                                val busStop = BusStop()
                                for (field in BusStop::class.java.fields) {
                                    // Null entries are skipped before this point, as in the
                                    // route history.
                                    if (hashMap != null) {
                                        if (field != null && hashMap.containsKey(field.name)) {
                                            try {
                                                val name = field.name
                                                if ("latlng" == name) continue
                                                val o = hashMap[name] ?: continue
                                                val type = field.type
                                                if (o !is Number) {
                                                    field[busStop] = o
                                                    continue
                                                }
                                                if (type == Int::class.javaPrimitiveType || type == Int::class.java) {
                                                    field.set(busStop, o.toInt())
                                                    continue
                                                }
                                                if (type == Long::class.javaPrimitiveType || type == Long::class.java) {
                                                    field.set(busStop, o.toLong())
                                                    continue
                                                }
                                                if (type == Double::class.javaPrimitiveType || type == Double::class.java) {
                                                    field.set(busStop, o.toDouble())
                                                    continue
                                                }
                                                if (type == Float::class.javaPrimitiveType || type == Float::class.java) {
                                                    field.set(busStop, o.toFloat())
                                                    continue
                                                }
                                                field[busStop] = o
                                            } catch (e: Exception) {
                                                service.crashlytics.setCustomKey(
                                                    "getSearchStopHistory_catch",
                                                    field.name
                                                )
                                                service.crashlytics.recordException(e)
                                            }
                                        }
                                    }
                                }
                                // As for routes, a missing company value or one outside the Int
                                // range throws here, outside the per-field catch, and ends the
                                // whole loop.
                                busStop.company = Math.toIntExact((hashMap!!["company"] as Long?)!!)
                                list.add(busStop)
                            }
                            callback.b(list, history)
                        } else {
                            callback.b(null, null)
                        }
                    }
                }
            }
        }
    }
}
