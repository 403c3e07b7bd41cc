// Part of the Firebase stand-in family (no counterpart in the real SDK): completes the
// com.google.android.gms.tasks Tasks of the stand-ins on the main looper, after the call that
// made them has returned, as answers from the real backend arrive.
package com.google.firebase.standin;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class MainLooperTasks {
    private MainLooperTasks() {
    }

    public static <T> Task<T> succeed(T result) {
        return succeed(null, result);
    }

    /** Runs before (may be null) on the main thread, then completes the task with result. */
    public static <T> Task<T> succeed(Runnable before, T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (before != null) {
                before.run();
            }
            source.setResult(result);
        });
        return source.getTask();
    }

    public static <T> Task<T> fail(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setException(e));
        return source.getTask();
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
