// Stand-in for Google datatransport (Uploader) internal type g_2: only the members that a_2.java and e_2.java call; not used by the app's jobs.
package m2;

import n2.g_2.Clock;

public final class g_2 {
    public Object c;
    public Clock g;
    public Object i;
}
