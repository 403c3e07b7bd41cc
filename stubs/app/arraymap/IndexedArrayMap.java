// Stand-in for androidx.collection (SimpleArrayMap, renamed) internal type IndexedArrayMap: only the members that Options.java calls; not used by the app's jobs.
package app.arraymap;

import java.util.ArrayList;
import java.util.Objects;

/** Keys and values by index, in insertion order. */
public class IndexedArrayMap {
    /**
     * Nothing here sets size, so it stays 0 unless assigned from outside; equals, hashCode and
     * toString read only the first size entries.
     */
    public int size;
    private final ArrayList keys;
    private final ArrayList values;

    public IndexedArrayMap(int capacity) {
        keys = new ArrayList(capacity);
        values = new ArrayList(capacity);
    }

    public Object keyAt(int index) {
        return keys.get(index);
    }

    public Object valueAt(int index) {
        return values.get(index);
    }

    public boolean containsKey(Object key) {
        return keys.contains(key);
    }

    public Object get(Object key) {
        int index = keys.indexOf(key);
        return index < 0 ? null : values.get(index);
    }

    @Override
    public boolean equals(Object obj) {
        // Only an IndexedArrayMap can be equal here, while SimpleArrayMap also compares equal with
        // any Map.
        if (!(obj instanceof IndexedArrayMap)) {
            return false;
        }
        IndexedArrayMap other = (IndexedArrayMap) obj;
        if (other.size != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            Object key = keys.get(i);
            if (!other.containsKey(key) || !Objects.equals(values.get(i), other.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < size; i++) {
            hash += Objects.hashCode(keys.get(i)) ^ Objects.hashCode(values.get(i));
        }
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(keys.get(i)).append('=').append(values.get(i));
        }
        return builder.append('}').toString();
    }
}
