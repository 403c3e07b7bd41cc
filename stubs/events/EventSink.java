// Stand-in for event bus (renamed library type) internal type EventSink: only the members that DispatchTask.java calls; not used by the app's jobs.
package events;

public interface EventSink {
    void dispatch(Event event);
}
