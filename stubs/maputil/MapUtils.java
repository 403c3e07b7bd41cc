// Stand-in for Kotlin stdlib (MapsKt helpers, renamed) internal type MapUtils: only the members that ErrorCodeMap.java calls; not used by the app's jobs.
package maputil;

import java.util.Map;

import tuples.ArgsArray;

public final class MapUtils {
    /** A hash map capacity that holds expectedSize entries without resizing. */
    public static int capacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1f);
        }
        return Integer.MAX_VALUE;
    }

    /** Puts each pair's first as key and second as value, in order. */
    public static void putAll(Map map, ArgsArray[] pairs) {
        for (ArgsArray pair : pairs) {
            map.put(pair.first, pair.second);
        }
    }
}
