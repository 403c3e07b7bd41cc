// Stand-in for Google datatransport (EventStoreConfig) internal type a_2: only the members that a_2.java and e_2.java call; not used by the app's jobs.
package n2;

public final class a_2 {
    public static a_2 f = new a_2();

    public long a;
    public long d;
    public int e;
}
