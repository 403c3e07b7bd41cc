/*
 * First stage of the bus-loading chain. It turns the "bus" query snapshot into a RouteStopLists,
 * with one inner route list per document and a flat stop list. Each document is parsed inside its
 * own try block, so a malformed document is logged and skipped without stopping the rest. After
 * the loop, the flattened routes are posted to the handler for the listener. The lists are then
 * returned to the combine stage.
 */
package com.ralriria.nextbus.service;

import android.app.Activity;
import android.os.Handler;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import app.filter.HomeListCallback;
import nextbus.parse.BusDataParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/** Parses the bus collection documents into route and stop lists. */
public final class RouteStopParser implements Function {
    public final FirebaseDataService repository;
    public final HomeListCallback listener;
    public final Handler handler;

    public RouteStopParser(FirebaseDataService repository, Activity act, HomeListCallback listener,
                           Handler handler) {
        this.repository = repository;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public final Object apply(Object task) {
        final Handler handler = this.handler;
        final QuerySnapshot snapshot = (QuerySnapshot) task;
        final FirebaseDataService repository = this.repository;
        final RouteStopLists lists = new RouteStopLists();
        final List<List<BusRoute>> busRoutes = lists.routes;
        final List<BusStop> stopObjs = lists.stops;
        if (snapshot != null) {
            for (final QueryDocumentSnapshot document : snapshot) {
                try {
                    // The company is read through String.valueOf, so numeric and string values
                    // both parse. A missing field gives "null", which throws NumberFormatException
                    // and skips the document through the catch below.
                    final int company = Integer.parseInt(String.valueOf(document.getData().get("company")));
                    // Company 7 documents add nothing, and company 12 documents add stops but no
                    // routes.
                    if (company != 7) {
                        final BusDataParser f = repository.busHelper;
                        if (company != 12) {
                            // Each document's routes stay as a separate inner list, giving the
                            // list-of-lists shape that AppUtils.routeList is later set to.
                            final List<BusRoute> busList = f.parseRoutes(company, String.valueOf(document.getData().get("data")));
                            busRoutes.add(busList);
                        }

                        // Stop selection is keyed on the document id, not the company. Id "5" adds
                        // no stops, id "12" is handled below, and any other id reads its "stop"
                        // field with the flag false.
                        if (!document.getId().equals(String.valueOf(5))) {
                            // Document 12 keeps its stops in four parts
                            if (document.getId().equals(String.valueOf(12))) {
                                for (final String sf : Collections.unmodifiableList(new ArrayList<>(Arrays.asList("stopPart1", "stopPart2", "stopPart3", "stopPart4")))) {
                                    final Object obj = document.getData().get(sf);
                                    // A missing part is skipped, and the parts present are
                                    // appended in order 1 to 4.
                                    if (obj != null) {
                                        stopObjs.addAll(f.parseStopList(obj.toString(), true));
                                    }
                                }
                            } else {
                                final Object obj2 = document.getData().get("stop");
                                if (obj2 != null) {
                                    stopObjs.addAll(f.parseStopList(obj2.toString(), false));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    repository.crashlytics.recordException(e);
                }
            }
        }
        final HomeListCallback listener = this.listener;
        // With no listener nothing is posted, but the lists are still returned for the next stage.
        if (listener != null) {
            // The route lists are posted together once all documents are read, as one of the
            // loads the Home tab counts.
            final ArrayList<BusRoute> allRoutes = new ArrayList<>();
            for (final List<BusRoute> busList : busRoutes) {
                allRoutes.addAll(busList);
            }
            // Posting to the handler makes the listener run on the handler's thread instead of the
            // pool thread that runs this stage.
            handler.post(new com.google.firebase.database.android.SwitchRunnable(11, listener, allRoutes));
        }
        return lists;
    }
}
