/*
 * Delivers the stop list produced by an asynchronous stop query.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.BusStop;

import java.util.List;

@FunctionalInterface
public interface BusStopsCallback {
    void callback(List<BusStop> stops);
}
