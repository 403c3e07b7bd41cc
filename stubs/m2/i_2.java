// Stand-in for Google datatransport (WorkInitializer) internal type i_2: only the members that e_2.java calls; not used by the app's jobs.
package m2;

import l2.a_2.WorkScheduler;

public final class i_2 {
    public Object b;
    public WorkScheduler c;
}
