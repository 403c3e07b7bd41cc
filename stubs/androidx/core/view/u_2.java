// Stand-in for androidx.core (OnReceiveContentListener, obfuscated) internal type u_2: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package androidx.core.view;

public interface u_2 {
    f_2 onReceiveContent(f_2 payload);
}
