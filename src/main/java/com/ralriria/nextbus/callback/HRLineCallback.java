/*
 * Delivers a list of HRLine records from an asynchronous query.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.HRLine;

import java.util.List;

@FunctionalInterface
public interface HRLineCallback {
    void callback(List<HRLine> lines);
}
