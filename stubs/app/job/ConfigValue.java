// Stand-in for Google datatransport (SchedulerConfig.ConfigValue, renamed) internal type ConfigValue: only the members that SchedulerConfig.java uses; not used by the app's jobs.
package app.job;

public final class ConfigValue {
    /** The first retry's delay, in milliseconds. */
    public final long baseDelay;
    /** The longest delay allowed, in milliseconds. */
    public final long maxDelay;

    public ConfigValue(long baseDelay, long maxDelay) {
        this.baseDelay = baseDelay;
        this.maxDelay = maxDelay;
    }
}
