// Stand-in for Google datatransport (Uploader, renamed) internal type EventSource: only the members that TaskRunner.java and ThunkSupplier.java use; not used by the app's jobs.
package app.job;

public class EventSource {
    public Object metricsStore;
    public Object eventStore;
}
