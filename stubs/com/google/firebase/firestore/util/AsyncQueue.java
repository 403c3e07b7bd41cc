// Stand-in for Firebase Firestore internal type AsyncQueue: only the members that DispatchRunnable.kt, CallbackRouter.kt and SortComparator.java call; not used by the app's jobs.
package com.google.firebase.firestore.util;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

public final class AsyncQueue {
    public static final class DelayedTask {
        public long targetTimeMs;
    }

    public static int a(DelayedTask first, DelayedTask second) {
        return Long.compare(first.targetTimeMs, second.targetTimeMs);
    }

    public static void b(Runnable task, Throwable[] failure, Semaphore done) {
        try {
            task.run();
        } catch (Throwable t) {
            failure[0] = t;
        } finally {
            done.release();
        }
    }

    public static void c(Callable task, Executor executor, TaskCompletionSource source) {
    }
}
