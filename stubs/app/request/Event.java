// Stand-in for Google datatransport (EventInternal, renamed) internal type Event: only the members that TaskRunner.java calls; not used by the app's jobs.
package app.request;

public class Event {
    public EventBuilder toBuilder() {
        return new EventBuilder();
    }
}
