// Stand-in for Google datatransport (DefaultScheduler) internal type a_2: only the members that a_2.java calls; not used by the app's jobs.
package l2;

import g2.k_2;

public final class a_2 {
    public WorkScheduler a;
    public Object d;

    public interface WorkScheduler {
        void a(k_2 context, int attempt, boolean force);
    }
}
