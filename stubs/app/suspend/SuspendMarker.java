// Stand-in for Kotlin stdlib (CoroutineSingletons, renamed) internal type SuspendMarker: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.suspend;

public final class SuspendMarker {
    public static final Object COROUTINE_SUSPENDED = new Object();
}
