// Stand-in for Google datatransport (EventStoreConfig, renamed) internal type StoreConfig: only the members that TaskRunner.java calls; not used by the app's jobs.
package app.store;

public class StoreConfig {
    public int loadBatchSize;
}
