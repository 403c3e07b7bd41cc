/*
 * Turns a Firestore query of saved favourites into a sorted list of BusFavourite and passes it to
 * a StopListCallback. Kind 0 handles route-and-stop favourites: each document becomes a BusRoute
 * and a BusStop with their joint maps attached, and details are filled in from AppUtils' route,
 * line and stop lists. Any other kind handles stop-only favourites, whose route is null. Both
 * branches pass the document count to saveIntSetting, sort with null keys last, and report null
 * when the task fails or has no result.
 */
package com.ralriria.nextbus.service;

import app.callback.StopListCallback;
import app.util2.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRStaLocation;

import app.filter.MatchPredicate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public final class FavouriteLoadListener implements OnCompleteListener {

    /**
     * Selects the branch: 0 for route-and-stop favourites, anything else for stop-only favourites.
     */
    public final int kind;
    public final FirebaseDataService owner;
    public final StopListCallback callback;

    public FavouriteLoadListener(FirebaseDataService owner, StopListCallback callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 0:
                FirebaseDataService owner = this.owner;
                if (!task.isSuccessful() || task.getResult() == null) {
                    this.callback.onStopsLoaded(null);
                    return;
                }
                ArrayList<BusFavourite> routes = new ArrayList<>();
                // Passes the query's document count to saveIntSetting under
                // "route_stop_favourite", the same name ConfigSnapshotListener reads from the
                // settings document.
                owner.saveIntSetting("route_stop_favourite", ((QuerySnapshot) task.getResult()).size(),
                        new com.google.firebase.inappmessaging.internal.l_2(14));
                for (QueryDocumentSnapshot doc : (QuerySnapshot) task.getResult()) {
                    BusRoute route = (BusRoute) doc.toObject(BusRoute.class);
                    boolean isGmb = false;
                    // A joint_route map becomes its own BusRoute. copyFieldsFromMap fills it, then
                    // a numeric "company" entry in the map overrides the copied value, and company
                    // 7 is rewritten as 6.
                    if (doc.get("joint_route") instanceof HashMap) {
                        HashMap jointRouteMap = (HashMap) doc.get("joint_route");
                        BusRoute jointRoute = new BusRoute();
                        owner.copyFieldsFromMap(jointRoute, jointRouteMap, "getFavouriteBusStopListData_catch");
                        int jointCompany = jointRoute.getCompany();
                        if (jointRouteMap.containsKey("company") && (jointRouteMap.get("company") instanceof Number)) {
                            jointCompany = ((Number) jointRouteMap.get("company")).intValue();
                        }
                        if (jointCompany == 7) {
                            jointCompany = 6;
                        }
                        jointRoute.setCompany(jointCompany);
                        route.setJointBusRoute(jointRoute);
                    } else if (route.company == 7) {
                        isGmb = true;
                        route.company = 6;
                    }
                    BusStop stop = (BusStop) doc.toObject(BusStop.class);
                    // The same document is read again as an HRStaLocation and attached as the
                    // stop's latlng.
                    stop.setLatlng((HRStaLocation) doc.toObject(HRStaLocation.class));
                    if (doc.get("joint_stop") instanceof HashMap) {
                        HashMap jointStopMap = (HashMap) doc.get("joint_stop");
                        BusStop jointStop = new BusStop();
                        owner.copyFieldsFromMap(jointStop, jointStopMap, "getFavouriteBusStopListData_jointRoute_catch");
                        // Only the joint stop's company is overridden from the map; unlike the
                        // joint route, 7 is not rewritten here.
                        if (jointStopMap.containsKey("company") && (jointStopMap.get("company") instanceof Number)) {
                            jointStop.setCompany(((Number) jointStopMap.get("company")).intValue());
                        }
                        stop.setJointBusStop(jointStop);
                    }
                    if (AppUtils.routeList != null && !AppUtils.routeList.isEmpty()) {
                        // The lookup has two steps. RouteMatcher kind 0 picks a route list from
                        // AppUtils.routeList, then kind 2 picks the matching BusRoute inside it.
                        // When either step finds nothing, the route keeps only what the document
                        // held.
                        List<BusRoute> fullRoutes = (List) AppUtils.routeList.stream().filter(new RouteMatcher(route, 0)).findFirst().orElse(null);
                        if (fullRoutes != null && !fullRoutes.isEmpty()) {
                            BusRoute fullRoute = (BusRoute) fullRoutes.stream().filter(new RouteMatcher(route, 2)).findFirst().orElse(null);
                            if (fullRoute != null) {
                                route.dest_tc = fullRoute.dest_tc;
                                route.orig_tc = fullRoute.orig_tc;
                                route.remark_tc = fullRoute.remark_tc;
                                route.dest_en = fullRoute.dest_en;
                                route.jointBusRoute = fullRoute.jointBusRoute;
                                route.jointStopDistance = fullRoute.jointStopDistance;
                                route.fare = fullRoute.fare;
                                route.journeyTime = fullRoute.journeyTime;
                                route.orig_en = fullRoute.orig_en;
                                route.remark_en = fullRoute.remark_en;
                                route.td_id = fullRoute.td_id;
                                route.td_bound = fullRoute.td_bound;
                                route.tdFareStops = fullRoute.tdFareStops;
                                route.busStops = fullRoute.busStops;
                                String colour = fullRoute.colour;
                                route.colour = colour;
                                // For company 1 with no colour from the full route, the colour
                                // comes from the matching HRLine in AppUtils.lineList, found with
                                // RouteMatcher kind 1.
                                if (route.company == 1 && (colour == null || colour.isEmpty())) {
                                    HRLine line = (HRLine) AppUtils.lineList.stream().filter(new RouteMatcher(route, 1)).findFirst().orElse(null);
                                    if (line != null) {
                                        route.colour = line.getColour();
                                    }
                                }
                                route.co = fullRoute.co;
                            }
                        }
                    }
                    if (AppUtils.stopList != null && !AppUtils.stopList.isEmpty()) {
                        // Because of orElse(stop), a stop with no match copies its own names onto
                        // itself. The names change only when MatchPredicate finds an entry.
                        BusStop fullStop = (BusStop) AppUtils.stopList.stream().filter(new MatchPredicate(route, stop, 3)).findFirst().orElse(stop);
                        stop.name_tc = fullStop.name_tc;
                        stop.name_en = fullStop.name_en;
                    }
                    BusFavourite busFavourite = new BusFavourite();
                    busFavourite.setStop(stop);
                    busFavourite.setRoute(route);
                    busFavourite.setOrder(route.getOrder());
                    routes.add(busFavourite);
                    // checkFavouriteRoute runs with company 6, then removeFavouriteStop runs with
                    // company 7, and the company is set back to 6. The BusFavourite already in
                    // routes shares this route object, so it ends with company 6.
                    if (isGmb) {
                        owner.checkFavouriteRoute(null, route, stop);
                        route.setCompany(7);
                        owner.removeFavouriteStop(route, stop, null);
                        route.setCompany(6);
                    }
                }
                // Sorting happens once every document is read, so the callback gets a single
                // ordered list. Entries whose key is null go last.
                routes.sort(Comparator.comparing(new com.google.firebase.crashlytics.internal.persistence.a_2(2),
                        Comparator.nullsLast(Comparator.naturalOrder())));
                this.callback.onStopsLoaded(routes);
                return;
            default:
                FirebaseDataService owner2 = this.owner;
                if (!task.isSuccessful() || task.getResult() == null) {
                    this.callback.onStopsLoaded(null);
                    return;
                }
                ArrayList<BusFavourite> stops = new ArrayList<>();
                // Stores the stop-only count under "stop_favourite" the same way.
                owner2.saveIntSetting("stop_favourite", ((QuerySnapshot) task.getResult()).size(),
                        new com.google.firebase.inappmessaging.internal.l_2(14));
                for (QueryDocumentSnapshot doc2 : (QuerySnapshot) task.getResult()) {
                    BusStop stop2 = (BusStop) doc2.toObject(BusStop.class);
                    stop2.setLatlng((HRStaLocation) doc2.toObject(HRStaLocation.class));
                    BusFavourite busFavourite2 = new BusFavourite();
                    busFavourite2.setRoute(null);
                    if (AppUtils.stopList == null || AppUtils.stopList.isEmpty()) {
                        busFavourite2.setStop(stop2);
                    } else {
                        // When StopMatcher finds the stop in AppUtils.stopList, the favourite
                        // holds that list object instead of the document's stop and its latlng.
                        busFavourite2.setStop((BusStop) AppUtils.stopList.stream().filter(new StopMatcher(stop2, 0)).findFirst().orElse(stop2));
                    }
                    // The order always comes from the document's stop, even when the list object
                    // was used.
                    busFavourite2.setOrder(stop2.getOrder());
                    stops.add(busFavourite2);
                }
                stops.sort(Comparator.comparing(new com.google.firebase.crashlytics.internal.persistence.a_2(2),
                        Comparator.nullsLast(Comparator.naturalOrder())));
                this.callback.onStopsLoaded(stops);
                return;
        }
    }
}
