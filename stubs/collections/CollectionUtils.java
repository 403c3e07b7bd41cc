// Stand-in for Kotlin stdlib (CollectionsKt.maxOrNull, renamed) internal type CollectionUtils: only the members that ChipHolder.kt calls; not used by the app's jobs.
package collections;

public final class CollectionUtils {
    public static Object maxOrNull(Iterable items) {
        Comparable max = null;
        for (Object item : items) {
            if (max == null || ((Comparable) item).compareTo(max) > 0) {
                max = (Comparable) item;
            }
        }
        return max;
    }
}
