// Stand-in for Kotlin stdlib (CoroutineContext.Key, renamed) internal type ContextKey: only the members that CoroutineContext.java and ContextElement.java use (a key compared by identity); not used by the app's jobs.
package app.coroutine;

public interface ContextKey {
}
