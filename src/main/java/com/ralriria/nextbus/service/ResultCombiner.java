/*
 * Combine stage of the bus-loading chain. It joins the RouteStopLists from RouteStopParser with
 * the "TD" query snapshot and picks out the fare and stop strings by document id. It returns both
 * wrapped in a RouteStopFareResult for RouteTaskDispatcher.
 */
package com.ralriria.nextbus.service;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import data.FareStopInfo;

import java.util.function.BiFunction;

/** Builds the RouteStopFareResult from the fare, stop and route stop documents. */
public final class ResultCombiner implements BiFunction {
    public final FirebaseDataService repository;

    public ResultCombiner(FirebaseDataService repository) {
        this.repository = repository;
    }

    @Override
    public final Object apply(Object task, Object task2) {
        final RouteStopLists stopLists = (RouteStopLists) task;
        final QuerySnapshot snapshot = (QuerySnapshot) task2;
        final FareStopInfo fareInfo = new FareStopInfo(20, false);
        // Each field starts empty, so a document missing from the snapshot leaves its field empty
        // rather than unset.
        fareInfo.fare = "";
        fareInfo.routeStopData = "";
        fareInfo.stopData = "";
        if (snapshot != null) {
            for (final QueryDocumentSnapshot doc : snapshot) {
                final String id = doc.getId();
                // Ids are matched exactly, and other ids are ignored. "Stop" and "MOStop" both
                // write stopData, so when both are present the one later in snapshot order wins.
                // getString returns null when the named field is absent.
                switch (id) {
                    case "Stop":
                    case "MOStop":
                        fareInfo.stopData = doc.getString("data");
                        break;
                    case "RouteStop":
                        fareInfo.routeStopData = doc.getString("data");
                        break;
                    case "BusFare":
                        fareInfo.fare = doc.getString("fare");
                        break;
                }
            }
        }
        return new RouteStopFareResult(stopLists, fareInfo);
    }
}
