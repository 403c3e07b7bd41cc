// Stand-in for Google datatransport (EventStore) internal type d_2: only the members that e_2.java calls; not used by the app's jobs.
package n2;

public interface d_2 {
}
