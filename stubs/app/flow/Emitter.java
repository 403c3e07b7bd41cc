// Stand-in for kotlinx.coroutines (Flow, renamed) internal type Emitter: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.flow;

import app.coroutine.Continuation2;

public interface Emitter {
    Object collect(Flow collector, Continuation2 continuation);
}
