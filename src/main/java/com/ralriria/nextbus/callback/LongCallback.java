/*
 * Delivers a boxed Long result, which unlike IntCallback's int can be null.
 */
package com.ralriria.nextbus.callback;

@FunctionalInterface
public interface LongCallback {
    void callback(Long result);
}
