package com.ralriria.nextbus.service;

import data.FareStopInfo;

/** Route and stop lists together with the fare and stop data. */
public final class RouteStopFareResult {
    public final RouteStopLists routeStops;
    public final FareStopInfo fareInfo;

    /**
     * Keeps the references as given, so the lists stay shared with whoever filled them.
     */
    public RouteStopFareResult(RouteStopLists routeStops, FareStopInfo fareInfo) {
        this.routeStops = routeStops;
        this.fareInfo = fareInfo;
    }
}
