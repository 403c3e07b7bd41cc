// Stand-in for Google datatransport (ClientHealthMetricsStore) internal type c_2: only the members that e_2.java calls; not used by the app's jobs.
package n2;

public interface c_2 {
}
