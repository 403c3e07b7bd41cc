// Stand-in for Kotlin stdlib (Ref.ObjectRef, obfuscated) internal type v_2: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package kotlin.jvm.internal;

public final class v_2 {
    public Object a;
}
