// Stand-in for Firebase Performance internal type ApplicationProcessState: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.google.firebase.perf.v1;

public enum ApplicationProcessState {
}
