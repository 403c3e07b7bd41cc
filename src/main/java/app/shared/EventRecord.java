/*
 * Immutable value pairing an int event type with a long timestamp, compared and hashed on both
 * fields.
 */
package app.shared;

import format.EventFormatter;

public final class EventRecord {
    public final int eventType;
    public final long eventTimestamp;

    public EventRecord(int i, long j) {
        this.eventType = i;
        this.eventTimestamp = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EventRecord)) {
            return false;
        }
        EventRecord eventRecord = (EventRecord) obj;
        return this.eventType == eventRecord.eventType && this.eventTimestamp == eventRecord.eventTimestamp;
    }

    @Override
    public final int hashCode() {
        long j = this.eventTimestamp;
        // The timestamp is folded to an int by XORing its high and low 32-bit halves, then mixed
        // with the scaled type.
        return (this.eventType ^ 1000003) * 1000003 ^ ((int) (j ^ (j >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EventRecord{eventType=");
        sb.append(this.eventType);
        sb.append(", eventTimestamp=");
        // The timestamp and the closing brace are passed to EventFormatter.appendAndFinish, and
        // its return value is the result.
        return EventFormatter.appendAndFinish(sb, this.eventTimestamp, "}");
    }
}
