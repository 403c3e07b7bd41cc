// Stand-in for Glide (LruCache with expiry, renamed) internal type ExpiringCache: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.auth;

import java.util.LinkedHashMap;

public class ExpiringCache<K, V> extends LinkedHashMap<K, V> {
    public final long expiryMillis;

    public ExpiringCache(long expiryMillis) {
        this.expiryMillis = expiryMillis;
    }
}
