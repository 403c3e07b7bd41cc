// Stand-in for Kotlin stdlib (string concatenation helper, renamed) internal type EventFormatter: only the members that Option.java calls; not used by the app's jobs.
package app.support;

public final class EventFormatter {
    /** Appends first and second to builder and returns the whole text. */
    public static String concat(String first, String second, StringBuilder builder) {
        return builder.append(first).append(second).toString();
    }
}
