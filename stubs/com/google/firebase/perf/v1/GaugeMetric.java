// Stand-in for Firebase Performance internal type GaugeMetric: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.google.firebase.perf.v1;

public final class GaugeMetric {
}
