/*
 * Delivers a single primitive int result from an asynchronous operation.
 */
package com.ralriria.nextbus.callback;

@FunctionalInterface
public interface IntCallback {
    void callback(int result);
}
