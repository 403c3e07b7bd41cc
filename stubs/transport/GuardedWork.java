// Stand-in for Google datatransport (SynchronizationGuard.CriticalSection, renamed) internal type GuardedWork: only the members that MultiCallback.kt calls; not used by the app's jobs.
package transport;

public interface GuardedWork {
    Object deleteEvents();
}
