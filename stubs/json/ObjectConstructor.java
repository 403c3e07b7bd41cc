// Stand-in for Gson (ObjectConstructor, renamed) internal type ObjectConstructor: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package json;

public interface ObjectConstructor {
    Object construct();
}
