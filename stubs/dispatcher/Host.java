// Stand-in for request dispatcher (renamed library type) internal type Host: only the members that DispatchTask.java calls; not used by the app's jobs.
package dispatcher;

public interface Host {
}
