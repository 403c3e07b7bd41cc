// Stand-in for event bus (renamed library type) internal type Event: only the members that DispatchTask.java calls; not used by the app's jobs.
package events;

public class Event {
}
