// Stand-in for androidx.fragment (animation info, obfuscated) internal type h_2: only the members that CallbackRouter.kt calls; not used by the app's jobs.
package androidx.fragment.app;

public class h_2 {
    public void a() {
    }
}
