// Stand-in for Kotlin stdlib (class reference helpers, renamed) internal type BundleFactory: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.util;

public final class BundleFactory {
    public static String qualifiedName(Object clazz) {
        return String.valueOf(clazz);
    }
}
