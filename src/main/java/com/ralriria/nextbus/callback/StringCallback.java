/*
 * Delivers a single String result from an asynchronous operation.
 */
package com.ralriria.nextbus.callback;

@FunctionalInterface
public interface StringCallback {
    void callback(String result);
}
