// Stand-in for Google datatransport (TimeWindow) internal type g_2: only the members that a_2.java calls; not used by the app's jobs.
package j2;

public final class g_2 {
    public final long a;
    public final long b;

    public g_2(long startMs, long endMs) {
        this.a = startMs;
        this.b = endMs;
    }
}
