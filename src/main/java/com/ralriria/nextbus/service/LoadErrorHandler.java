/*
 * BiConsumer for the whenComplete stage at the end of the bus-loading chain. A non-null throwable
 * is logged to Crashlytics. On normal completion it runs Clock(28).parseJson and logs any
 * JSONException that step throws. whenComplete passes the original outcome on, so an error still
 * reaches the following exceptionally stage.
 */
package com.ralriria.nextbus.service;

import java.util.function.BiConsumer;

import org.json.JSONException;
import app.time.Clock;

/** Records a load-chain error, or runs the follow-up JSON step on success. */
public final class LoadErrorHandler implements BiConsumer {
    public final FirebaseDataService repository;

    public LoadErrorHandler(FirebaseDataService repository) {
        this.repository = repository;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        final Void result = (Void) obj;
        final Throwable th = (Throwable) obj2;
        final FirebaseDataService repository = this.repository;
        // whenComplete supplies a null throwable on success and a non-null one on failure, so this
        // test alone picks the branch.
        if (th != null) {
            repository.crashlytics.recordException(th);
        } else {
            try {
                new Clock(28).parseJson();
            } catch (JSONException e) {
                repository.crashlytics.recordException(e);
            }
        }
    }
}
