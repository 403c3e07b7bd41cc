// Stand-in for Facebook SDK (bolts) internal type TaskCompletionSource: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.facebook.bolts;

public class TaskCompletionSource<TResult> {
}
