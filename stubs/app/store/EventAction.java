// Stand-in for Google datatransport (SQLiteEventStore.Function, renamed) internal type EventAction: only the members that TaskRunner.java calls; not used by the app's jobs.
package app.store;

public interface EventAction {
    Object apply(Object input);
}
