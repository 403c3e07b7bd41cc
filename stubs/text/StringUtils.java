// Stand-in for Kotlin stdlib (StringsKt.isBlank, renamed) internal type StringUtils: only the members that ChipHolder.kt calls; not used by the app's jobs.
package text;

public final class StringUtils {
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
