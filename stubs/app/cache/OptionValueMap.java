// Stand-in for Glide (CachedHashCodeArrayMap, renamed) internal type OptionValueMap: only the members that Options.java calls; not used by the app's jobs.
package app.cache;

import app.arraymap.IndexedArrayMap;

public final class OptionValueMap extends IndexedArrayMap {
    public OptionValueMap(int capacity) {
        super(capacity);
    }
}
