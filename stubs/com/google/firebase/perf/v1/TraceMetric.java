// Stand-in for Firebase Performance internal type TraceMetric: only the members that SwitchRunnable.java and DispatchRunnable.kt call; not used by the app's jobs.
package com.google.firebase.perf.v1;

public final class TraceMetric {
    public static final class Builder {
    }
}
