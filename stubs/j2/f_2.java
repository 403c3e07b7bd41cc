// Stand-in for Google datatransport (StorageMetrics) internal type f_2: only the members that a_2.java calls; not used by the app's jobs.
package j2;

public final class f_2 {
    public final long a;
    public final long b;

    public f_2(long currentCacheSizeBytes, long maxCacheSizeBytes) {
        this.a = currentCacheSizeBytes;
        this.b = maxCacheSizeBytes;
    }
}
