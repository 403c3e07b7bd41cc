// Stand-in for Firebase Firestore (pipeline request message, renamed) internal type PipelineRequest: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package app.structs;

public final class PipelineRequest {
}
