package update;

import android.app.Activity;

import app.callback.EtaCallback;
import app.util2.AppUtils;

import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.ralriria.nextbus.service.RouteStopFareResult;
import com.ralriria.nextbus.service.SortedSetSupplier;

import data.FareStopInfo;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Posted to the main thread after the route and stop tables were loaded from Firestore: attaches
 * the TD fare and stop data to the routes, keeps one stop per stop id, saves both tables with the
 * save time that later loads compare with the server timestamp, then hands the stops to the
 * listener. Nothing happens when the activity is gone.
 */
public final class RouteUpdateRunnable implements Runnable {
    public final int kind;
    public final FirebaseDataService repository;
    public final Reference activityRef;
    public final EtaCallback listener;
    public final RouteStopFareResult result;

    public RouteUpdateRunnable(FirebaseDataService repository, Reference activityRef, EtaCallback listener, RouteStopFareResult result, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.activityRef = activityRef;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        if (FirebaseDataService.isActivityGone((Activity) activityRef.get())) {
            return;
        }
        FareStopInfo fareInfo = result.fareInfo;
        // A missing or malformed TD document is recorded, and the routes then carry no TD data.
        try {
            repository.busHelper.attachStopData(new JSONObject(fareInfo.fare), new JSONObject(fareInfo.routeStopData), new JSONObject(fareInfo.stopData));
        } catch (Exception e) {
            repository.crashlytics.recordException(e);
        }
        // The first stop of each stop id is kept, and the ids are sorted ignoring case.
        ArrayList<BusStop> stops = new ArrayList<>((Collection) AppUtils.stopList.stream().collect(Collectors.toCollection(new SortedSetSupplier())));
        stops.sort((a, b) -> a.stop.compareToIgnoreCase(b.stop));
        AppUtils.stopList = stops;
        repository.prefs.edit()
                .putString("firebaseBuses", repository.gson.toJson(AppUtils.routeList))
                .putString("firebaseStops", repository.gson.toJson(AppUtils.stopList))
                .putLong("firebaseBusesUpdateTime", new Date().getTime()).apply();
        if (listener != null) {
            listener.onStopsLoaded(AppUtils.stopList);
        }
    }
}
