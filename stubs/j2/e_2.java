// Stand-in for Google datatransport (LogSourceMetrics) internal type e_2: only the members that a_2.java calls; not used by the app's jobs.
package j2;

import java.util.List;

public final class e_2 {
    public static int c;

    public final String a;
    public final List b;

    public e_2(String logSource, List logEventDropped) {
        this.a = logSource;
        this.b = logEventDropped;
    }
}
