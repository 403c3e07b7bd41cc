/*
 * Delivers stops alongside the raw history entries, which arrive as untyped maps.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.BusStop;

import java.util.HashMap;
import java.util.List;

@FunctionalInterface
public interface BusStopHistoryListCallback {
    void callback(List<BusStop> stops, List<HashMap<?, ?>> history);
}
