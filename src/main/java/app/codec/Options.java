/*
 * An option-to-value map that doubles as a cache key. getValue resolves an option to its stored
 * value or its default. updateDiskCacheKey hashes every entry in map index order, so equal maps
 * with different entry order could digest differently.
 */
package app.codec;

import java.security.MessageDigest;

import app.arraymap.IndexedArrayMap;
import app.cache.OptionValueMap;

public final class Options implements CacheKey {
    public final OptionValueMap values = new OptionValueMap(0);

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Walks entries by index up to map.size rather than iterating, reading key and value at
        // the same position.
        int i = 0;
        while (true) {
            IndexedArrayMap map = this.values;
            if (i < map.size) {
                Option option = (Option) map.keyAt(i);
                Object value = this.values.valueAt(i);
                KeyUpdater updater = option.updater;
                // First use encodes the key with CacheKey.CHARSET and stores it on the Option, so
                // later digests reuse the bytes.
                if (option.keyBytes == null) {
                    option.keyBytes = option.key.getBytes(CacheKey.CHARSET);
                }
                updater.update(option.keyBytes, value, messageDigest);
                i++;
            } else {
                return;
            }
        }
    }

    public final Object getValue(Option option) {
        IndexedArrayMap map = this.values;
        // containsKey is checked instead of testing get() for null, so a value explicitly stored
        // as null is returned as null rather than falling back to the option's default.
        return map.containsKey(option) ? map.get(option) : option.value;
    }

    /**
     * Equality and hash delegate to the value map, so option keys and stored values both count.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    public final int hashCode() {
        return this.values.hashCode();
    }

    public final String toString() {
        return "Options{values=" + this.values + "}";
    }
}
