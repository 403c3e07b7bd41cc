/*
 * Delivers a list of HRSta records from an asynchronous query.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.HRSta;

import java.util.List;

@FunctionalInterface
public interface HRStaCallback {
    void callback(List<HRSta> stas);
}
