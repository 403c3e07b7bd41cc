// Stand-in for Google datatransport (CriticalSection) internal type b_2: only the members that a_2.java and e_2.java call; not used by the app's jobs.
package o2;

public interface b_2 {
    Object c();
}
