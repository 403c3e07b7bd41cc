// Stand-in for androidx.transition (listener notification, obfuscated) internal type x_2: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package androidx.transition;

public interface x_2 {
    void a(w_2 listener, y_2 transition, boolean isReverse);
}
