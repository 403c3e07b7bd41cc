// Stand-in for androidx.core (ContentInfoCompat, obfuscated) internal type f_2: only the members that CallbackDispatcher.java and SupportAdapter.java call; not used by the app's jobs.
package androidx.core.view;

public class f_2 {
    public final Object a;

    public f_2(Object compat) {
        this.a = compat;
    }
}
