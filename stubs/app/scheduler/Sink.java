// Stand-in for library callback (renamed) internal type Sink: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.scheduler;

public interface Sink {
}
