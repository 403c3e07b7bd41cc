// Stand-in for Facebook SDK (bolts) internal type Task: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.facebook.bolts;

import java.util.concurrent.Callable;

public final class Task {
    public static final class Companion {
        public static void a(CancellationToken token, TaskCompletionSource source, Callable callable) {
        }
    }
}
