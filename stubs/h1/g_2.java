// Stand-in for Google datatransport (ClientMetrics builder) internal type g_2: only the members that a_2.java and e_2.java call; not used by the app's jobs.
package h1;

public final class g_2 {
    public Object a;
    public Object b_3;
    public Object c;
    public Object d;
}
