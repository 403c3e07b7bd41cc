/*
 * A named option: a required key, a default value and a KeyUpdater that adds the option to a cache
 * digest. Identity rests on the key alone, and Options uses the lazily filled key bytes when
 * hashing.
 */
package app.codec;

import app.misc.Clock;
import app.support.EventFormatter;

import android.text.TextUtils;

public final class Option {
    /**
     * Updater given to options built through of(); passed in as the updater when none is supplied.
     */
    public static final Clock EMPTY_UPDATER = new Clock(19);

    public final String key;
    /**
     * Null until Options.updateDiskCacheKey first encodes the key; volatile so a value written by
     * one thread is visible to others.
     */
    public volatile byte[] keyBytes;
    public final Object value;
    public final KeyUpdater updater;

    public Option(String s, Object obj, KeyUpdater keyUpdater) {
        // TextUtils.isEmpty is true for both null and "", so either is rejected here.
        if (TextUtils.isEmpty(s)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = s;
        this.value = obj;
        this.updater = keyUpdater;
    }

    public static Option of(Object obj, String str) {
        return new Option(str, obj, EMPTY_UPDATER);
    }

    /**
     * Only the key is compared, so two options with the same key but different defaults or
     * updaters count as equal and collide in a map.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof Option) {
            return this.key.equals(((Option) obj).key);
        }
        return false;
    }

    public final int hashCode() {
        return this.key.hashCode();
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("Option{key='");
        return EventFormatter.concat(this.key, "'}", builder);
    }
}
