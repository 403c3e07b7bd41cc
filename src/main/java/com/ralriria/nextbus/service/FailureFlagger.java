/*
 * Failure listener for the same batch as CompletionCounter. Every failure is logged to the
 * repository's Crashlytics. Under the lock on the shared counter array, only the first failure
 * sets the shared flag and reports onLoadingChanged(false). Once the flag is set,
 * CompletionCounter no longer reports success.
 */
package com.ralriria.nextbus.service;

import com.google.android.gms.tasks.OnFailureListener;

/** Records a task failure, sets the shared failure flag and reports the first failure. */
public final class FailureFlagger implements OnFailureListener {
    public final int kind;
    public final FirebaseDataService repository;
    public final int[] value;
    public final boolean[] onResult;
    public final com.google.firebase.inappmessaging.internal.l_2 listener;

    public FailureFlagger(FirebaseDataService repository, int[] ctr, boolean[] err,
                          com.google.firebase.inappmessaging.internal.l_2 mrlt, int kind) {
        this.kind = kind;
        this.repository = repository;
        value = ctr;
        onResult = err;
        listener = mrlt;
    }

    @Override
    public final void onFailure(Exception e) {
        final FirebaseDataService repository = this.repository;
        final boolean[] onResult = this.onResult;
        // Logging happens outside the lock, so every failure is recorded, not just the first.
        repository.crashlytics.recordException(e);
        synchronized (value) {
            // Checking and setting the flag under the lock ensures only one failure reports, even
            // when several fail at once.
            if (!onResult[0]) {
                onResult[0] = true;
                listener.onLoadingChanged(false);
            }
        }
    }
}
