// Stand-in for Google datatransport (PersistedEvent) internal type b_2: only the members that a_2.java calls; not used by the app's jobs.
package n2;

import g2.j;
import g2.k_2;

public final class b_2 {
    public final long a;
    public final k_2 b;
    public final j c;

    public b_2(long id, k_2 context, j event) {
        this.a = id;
        this.b = context;
        this.c = event;
    }
}
