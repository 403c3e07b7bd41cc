// Stand-in for kotlinx.coroutines (Deferred, renamed) internal type DeferredJob: only the members that MultiCallback.kt calls; not used by the app's jobs.
package jobs;

import completion.CompleterCallback;

public interface DeferredJob {
    Object invokeOnCompletion(CompleterCallback handler);
}
