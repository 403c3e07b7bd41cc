/*
 * Delivers one NotifyDetail once an asynchronous lookup completes.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.NotifyDetail;

@FunctionalInterface
public interface NotifyDetailCallback {
    void callback(NotifyDetail detail);
}
