// Stand-in for Google datatransport (PersistedEvent, renamed) internal type PersistedEvent: only the members that TaskRunner.java calls; not used by the app's jobs.
package app.store;

import app.request.Event;

public class PersistedEvent {
    public final long id;
    public final Object context;
    public final Event event;

    public PersistedEvent(long id, Object context, Event event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
