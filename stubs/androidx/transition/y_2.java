// Stand-in for androidx.transition (Transition, obfuscated) internal type y_2: only the members that CallbackDispatcher.java and MultiCallback.kt call; not used by the app's jobs.
package androidx.transition;

public class y_2 {
    public void cancel() {
    }
}
