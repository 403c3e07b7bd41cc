// Stand-in for Kotlin stdlib (ClassReference, obfuscated) internal type f_2: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package kotlin.jvm.internal;

public final class f_2 {
}
