// Stand-in for androidx.fragment (obfuscated runnable) internal type g_2: only the members that MultiCallback.kt calls; not used by the app's jobs.
package androidx.fragment.app;

public class g_2 {
    public void run() {
    }
}
