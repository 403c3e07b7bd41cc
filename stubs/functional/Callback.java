// Stand-in for androidx.core (util.Consumer, renamed) internal type Callback: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package functional;

public interface Callback {
    void accept(Object value);
}
