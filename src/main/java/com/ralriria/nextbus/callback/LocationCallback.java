/*
 * Delivers one HRStaLocation position once an asynchronous lookup finishes.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.HRStaLocation;

@FunctionalInterface
public interface LocationCallback {
    void callback(HRStaLocation location);
}
