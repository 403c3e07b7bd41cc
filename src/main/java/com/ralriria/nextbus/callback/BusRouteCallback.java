/*
 * Delivers the route list produced by an asynchronous route query.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.BusRoute;

import java.util.List;

@FunctionalInterface
public interface BusRouteCallback {
    void callback(List<BusRoute> routes);
}
