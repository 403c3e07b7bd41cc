// Stand-in for Kotlin stdlib (ArraysKt.filterNotNull, renamed) internal type ArrayUtils: only the members that ChipHolder.kt calls; not used by the app's jobs.
package collections;

import java.util.ArrayList;
import java.util.List;

public final class ArrayUtils {
    public static List filterNotNull(Object[] items) {
        List result = new ArrayList();
        for (Object item : items) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }
}
