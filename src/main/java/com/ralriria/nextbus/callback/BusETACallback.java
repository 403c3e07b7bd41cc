/*
 * Delivers a list of arrival rows once an ETA lookup finishes.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.BusETAData;

import java.util.List;

@FunctionalInterface
public interface BusETACallback {
    void callback(List<BusETAData> etas);
}
