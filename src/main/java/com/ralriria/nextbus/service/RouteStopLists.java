package com.ralriria.nextbus.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Synchronized route and stop lists filled while loading buses. */
public final class RouteStopLists {
    public final List routes;
    /**
     * These are synchronized wrappers; iterating over either list still needs a manual lock on
     * that list.
     */
    public final List stops = Collections.synchronizedList(new ArrayList<>());

    public RouteStopLists() {
        routes = Collections.synchronizedList(new ArrayList<>());
    }
}
