// Stand-in for Facebook SDK (bolts) internal type CancellationToken: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.facebook.bolts;

public final class CancellationToken {
}
