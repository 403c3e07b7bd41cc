/*
 * Delivers a list of strings, where StringArrayCallback delivers a fixed array.
 */
package com.ralriria.nextbus.callback;

import java.util.List;

@FunctionalInterface
public interface StringsCallback {
    void callback(List<String> result);
}
