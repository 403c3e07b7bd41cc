package com.ralriria.nextbus.service;

import com.google.android.gms.tasks.OnSuccessListener;

/** Counts successful task completions in a shared counter. */
public final class CompletionCounter implements OnSuccessListener {
    public final int kind;
    public final int[] value;

    public CompletionCounter(int[] ctr, int i, boolean[] err,
                             com.google.firebase.inappmessaging.internal.l_2 mrlt, int kind) {
        this.kind = kind;
        this.value = ctr;
    }

    @Override
    public final void onSuccess(Object obj) {
        final int[] value = this.value;
        final Void result = (Void) obj;
        synchronized (value) {
            final int[] array = value;
            ++array[0];
        }
    }
}
