// Stand-in for androidx.collection (SparseArrayCompat, renamed) internal type SparseMap: only the members that ChipHolder.kt calls; not used by the app's jobs.
package sparse;

import android.util.SparseArray;

public class SparseMap {
    private final SparseArray<Object> values;

    public SparseMap(int initialCapacity) {
        this.values = new SparseArray<>(initialCapacity);
    }

    public Object get(int key) {
        return values.get(key);
    }
}
