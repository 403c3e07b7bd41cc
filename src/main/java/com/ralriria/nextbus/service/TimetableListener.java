/*
 * OnCompleteListener for a Firestore document fetch that turns a stored timetable into ETAs. Kind
 * 0 reads the "timeTable" field, caches the string in repository.cachedUid, builds ETAs with
 * getRouteEtas and passes them to the callback. Any other kind reads "timetable", caches it in
 * cachedToken and builds ETAs with getStopEtas, on API 26 and above only. A failed task never
 * calls the callback.
 */
package com.ralriria.nextbus.service;

import android.os.Build;

import callback.EtaResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.ralriria.nextbus.model.BusRoute;
import nextbus.parse.BusDataParser;

import java.util.ArrayList;

/** Parses a fetched timetable document into ETAs and hands them to the callback. */
public final class TimetableListener implements OnCompleteListener {
    public final int kind;
    public final FirebaseDataService repository;
    public final EtaResultCallback callback;
    public final BusDataParser parser;
    public final EtaService routeCache;
    public final BusRoute route;
    public final String direction;

    public TimetableListener(FirebaseDataService repository, EtaResultCallback callback, BusDataParser parser, EtaService routeCache,
                       BusRoute route, String orig, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.callback = callback;
        this.parser = parser;
        this.routeCache = routeCache;
        this.route = route;
        this.direction = orig;
    }

    @Override
    public final void onComplete(Task task) {
        switch (kind) {
            case 0:
                {
                    final FirebaseDataService repository = this.repository;
                    if (task.isSuccessful()) {
                        // String.valueOf turns a missing field into the string "null", which is
                        // cached and parsed like any other value.
                        final String jsonStr = repository.cachedUid = String.valueOf(((DocumentSnapshot) task.getResult()).get("timeTable"));
                        final BusDataParser repository2 = parser;
                        final BusRoute route = this.route;
                        final String parseStr = direction;
                        final ArrayList etaList = repository2.getRouteEtas(routeCache, jsonStr, route, parseStr);
                        callback.onResult(etaList);
                    }
                    return;
                }
            default:
                {
                    final FirebaseDataService repository = this.repository;
                    if (task.isSuccessful()) {
                        // The field name here is lowercase "timetable", unlike kind 0's
                        // "timeTable".
                        final String jsonStr = repository.cachedToken = String.valueOf(((DocumentSnapshot) task.getResult()).get("timetable"));
                        // Below API 26 the string is cached but no ETAs are built and the callback
                        // is not called.
                        if (Build.VERSION.SDK_INT >= 26) {
                            final BusDataParser parser = this.parser;
                            final BusRoute route = this.route;
                            String direction = this.direction;
                            final ArrayList etaList = parser.getStopEtas(routeCache, jsonStr, route, direction);
                            // Here the callback must be a ListMergeCallback, or the cast throws
                            // ClassCastException.
                            ListMergeCallback cb = (ListMergeCallback) callback;
                            cb.onResult(etaList);
                        }
                    }
                    return;
                }
        }
    }
}
