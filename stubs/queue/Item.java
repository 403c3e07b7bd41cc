// Stand-in for Volley (Request in CacheDispatcher, renamed) internal type Item: only the members that DispatchTask.java calls; not used by the app's jobs.
package queue;

public class Item {
}
