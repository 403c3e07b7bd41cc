/*
 * Delivers routes alongside the raw history entries, which arrive as untyped maps.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.BusRoute;

import java.util.HashMap;
import java.util.List;

@FunctionalInterface
public interface BusRouteHistoryListCallback {
    void callback(List<BusRoute> routes, List<HashMap<?, ?>> history);
}
