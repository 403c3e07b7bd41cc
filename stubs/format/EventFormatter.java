// Stand-in for a string-building helper (renamed) internal type EventFormatter: only the members that EventRecord.java calls; not used by the app's jobs.
package format;

public final class EventFormatter {
    /** Appends value and suffix to builder and returns the whole text. */
    public static String appendAndFinish(StringBuilder builder, long value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
