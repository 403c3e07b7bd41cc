/*
 * Delivers the list of Notify items once they are loaded.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.Notify;

import java.util.List;

@FunctionalInterface
public interface NotifyCallback {
    void callback(List<Notify> notifies);
}
