// Stand-in for androidx.work (log message formatting, renamed) internal type EventFormatter: only the members that DispatchTask.java calls; not used by the app's jobs.
package formatting;

public final class EventFormatter {
    public static String format(String prefix, Object value) {
        return prefix + value;
    }
}
