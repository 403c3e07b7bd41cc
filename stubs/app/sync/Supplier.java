// Stand-in for Google datatransport (SynchronizationGuard.CriticalSection, renamed) internal type Supplier: only the members that TaskRunner.java calls; not used by the app's jobs.
package app.sync;

public interface Supplier {
    Object get();
}
