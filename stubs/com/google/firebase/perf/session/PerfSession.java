// Stand-in for Firebase Performance internal type PerfSession: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.google.firebase.perf.session;

public class PerfSession {
}
