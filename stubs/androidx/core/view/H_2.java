// Stand-in for androidx.core (obfuscated) internal type H_2: only what ViewListenerPrimary.java and ViewListenerSecondary.java use (a base class to extend); not used by the app's jobs.
package androidx.core.view;

public class H_2 {
}
