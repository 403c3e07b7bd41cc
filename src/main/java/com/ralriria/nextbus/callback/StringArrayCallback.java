/*
 * Delivers a String array result from an asynchronous operation.
 */
package com.ralriria.nextbus.callback;

@FunctionalInterface
public interface StringArrayCallback {
    void callback(String[] result);
}
