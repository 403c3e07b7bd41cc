// Stand-in for Google datatransport (EventInternal.Builder, renamed) internal type EventBuilder: only the members that TaskRunner.java calls; not used by the app's jobs.
package app.request;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {
    public final Map<String, String> metadata = new HashMap<>();

    public EventBuilder addMetadata(String name, String value) {
        metadata.put(name, value);
        return this;
    }

    public Event build() {
        return new Event();
    }
}
