// Stand-in for Firebase Performance internal type AppStartTrace: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package com.google.firebase.perf.metrics;

import com.google.firebase.perf.v1.TraceMetric;

public class AppStartTrace {
    public static void b(AppStartTrace trace, TraceMetric.Builder builder) {
    }
}
