/*
 * Holds a clock and a per-priority map of delay settings, and computes retry delays from them. The
 * clock supplies the current time and the map supplies the base and maximum delay for each
 * priority. Equality, hashing and the text form all cover both fields.
 */
package app.job;

import app.priority.Priority;
import app.util.Clock;

import java.util.HashMap;

public final class SchedulerConfig
{
    public final Clock clock;
    public final HashMap<Priority, ConfigValue> values;
    
    public SchedulerConfig(final Clock clock, final HashMap<Priority, ConfigValue> values) {
        this.clock = clock;
        this.values = values;
    }
    
    // Base delay times 3^(attempt - 1), at least the time left until targetTime, at most the configured maximum.
    public final long computeBackoff(final Priority key, final long targetTime, final int attempt, final boolean immediate) {
        // The current time is read once, so the remaining time and the result use the same
        // instant.
        final long now = this.clock.currentTime();
        final long remaining = targetTime - now;
        // The key must be in the map, or reading baseDelay throws a NullPointerException.
        final ConfigValue configValue = this.values.get(key);
        long delay = configValue.baseDelay;
        if (immediate) {
            delay = 1L;
        }
        // A base of 1 would make the logarithm zero, so 2 is used instead.
        long logBase = delay;
        if (delay <= 1L) {
            logBase = 2L;
        }
        // The last factor is at least 1. For attempt 1, log(0) is negative infinity and the factor
        // becomes 1. For base 1000 and attempt 2 it is about 1.33, giving 4000. With immediate
        // set, attempt 2 gives about 39.
        return Math.min(configValue.maxDelay, Math.max(remaining, (long)(delay * Math.pow(3.0, attempt - 1) * Math.max(1.0, Math.log(10000.0) / Math.log(logBase * (attempt - 1))))));
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SchedulerConfig) {
            final SchedulerConfig schedulerConfig = (SchedulerConfig)o;
            return this.clock.equals(schedulerConfig.clock) && this.values.equals(schedulerConfig.values);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Uses both fields that equals compares, so equal configs hash alike.
        return (this.clock.hashCode() ^ 0xF4243) * 1000003 ^ this.values.hashCode();
    }
    
    @Override
    public final String toString() {
        return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
    }
}
