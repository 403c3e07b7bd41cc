// Stand-in for Google datatransport (ClientMetrics) internal type a_2: only the members that a_2.java calls; not used by the app's jobs.
package j2;

import java.util.List;

public final class a_2 {
    public final g_2 a;
    public final List b;
    public final b_2 c;
    public final String d;

    public a_2(g_2 window, List logSourceMetrics, b_2 globalMetrics, String appNamespace) {
        this.a = window;
        this.b = logSourceMetrics;
        this.c = globalMetrics;
        this.d = appNamespace;
    }
}
