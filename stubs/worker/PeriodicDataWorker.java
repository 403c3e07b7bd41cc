// Stand-in for androidx.metrics (FrameMetricsAggregator listener, renamed) internal type PeriodicDataWorker: only the members that ChipHolder.kt calls; not used by the app's jobs.
package worker;

public class PeriodicDataWorker {
    public final Object owner;

    public PeriodicDataWorker(Object owner) {
        this.owner = owner;
    }
}
