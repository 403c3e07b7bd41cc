// Stand-in for Firebase In-App Messaging (transport payload transform, renamed) internal type Transformer: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package transform;

public interface Transformer {
    Object apply(Object value);
}
