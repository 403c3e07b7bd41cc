// Stand-in for Google datatransport (LogEventDropped) internal type d_2: only the members that a_2.java calls; not used by the app's jobs.
package j2;

public final class d_2 {
    public final long a;
    public final c_2 b;

    public d_2(long count, c_2 reason) {
        this.a = count;
        this.b = reason;
    }
}
