// Stand-in for Google datatransport (time Clock, renamed) internal type Clock: only the members that SchedulerConfig.java calls; not used by the app's jobs.
package app.util;

public interface Clock {
    /** The current time in milliseconds. */
    long currentTime();
}
