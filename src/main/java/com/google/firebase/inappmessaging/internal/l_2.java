package com.google.firebase.inappmessaging.internal;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.callback.LoadingListener;

/**
 * App class under an obfuscated name: the progress callback of a sign-in (kind 16) and of writes
 * whose outcome nothing waits for (14, 19), and the failure listener of a sign-in task (13, 15),
 * which records the error and ends the wrapped sign-in's progress.
 */
public final class l_2 implements LoadingListener, OnFailureListener {
    public final int kind;
    public final l_2 target;

    public l_2(int kind) {
        this(null, kind);
    }

    public l_2(l_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** The sign-in is (true) or is no longer (false) in progress; nothing shows it. */
    public void e(boolean inProgress) {
    }

    @Override
    public void onLoadingChanged(boolean z) {
        e(z);
    }

    @Override
    public void onFailure(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        if (target != null) {
            target.e(false);
        }
    }
}
