// Stand-in for Firebase Crashlytics internal type CrashlyticsTasks: only the members that a_2.java calls; not used by the app's jobs.
package com.google.firebase.crashlytics.internal.concurrency;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashlyticsTasks {
    public static Task a(TaskCompletionSource source, AtomicBoolean done, CancellationTokenSource cancellation, Task task) {
        return task;
    }
}
