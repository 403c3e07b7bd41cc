// Stand-in for Kotlin stdlib (Intrinsics, renamed) internal type ObjectUtil: only the members that StopListAdapter.java calls; not used by the app's jobs.
package common;

public final class ObjectUtil {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
