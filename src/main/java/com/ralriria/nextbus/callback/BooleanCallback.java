/*
 * Receives a single true-or-false outcome from an asynchronous operation.
 */
package com.ralriria.nextbus.callback;

@FunctionalInterface
public interface BooleanCallback {
    void callback(boolean result);
}
