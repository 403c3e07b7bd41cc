/*
 * Success listener that shares an int[1] counter and a boolean[1] failure flag with the other
 * listeners of a batch. Each success increments the counter while holding the array's lock. The
 * listener hears onLoadingChanged(true) only on the success that brings the count to total, and
 * only if no failure has set the flag.
 */
package com.ralriria.nextbus.service;

import com.google.android.gms.tasks.OnSuccessListener;

/** Counts successful task completions in a shared counter and reports when all have succeeded. */
public final class CompletionCounter implements OnSuccessListener {
    public final int kind;
    public final int[] value;
    public final int total;
    public final boolean[] failed;
    public final com.google.firebase.inappmessaging.internal.l_2 listener;

    public CompletionCounter(int[] ctr, int i, boolean[] err,
                             com.google.firebase.inappmessaging.internal.l_2 mrlt, int kind) {
        this.kind = kind;
        this.value = ctr;
        total = i;
        failed = err;
        listener = mrlt;
    }

    @Override
    public final void onSuccess(Object obj) {
        final int[] value = this.value;
        final Void result = (Void) obj;
        // Locking the shared array keeps concurrent increments from being lost. FailureFlagger
        // locks the same array when built with the same counter, so the flag read here is
        // consistent.
        synchronized (value) {
            final int[] array = value;
            ++array[0];
            // The test is for equality, so it fires once. With total 3, the third success reports
            // and any later one does not.
            if (array[0] == total && !failed[0]) {
                listener.onLoadingChanged(true);
            }
        }
    }
}
