// Stand-in for kotlinx.coroutines (FlowCollector, renamed) internal type Flow: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.flow;

public interface Flow {
}
