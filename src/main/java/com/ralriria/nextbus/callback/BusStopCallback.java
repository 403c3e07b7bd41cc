/*
 * Delivers a single stop once an asynchronous lookup completes.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.BusStop;

@FunctionalInterface
public interface BusStopCallback {
    void callback(BusStop stop);
}
