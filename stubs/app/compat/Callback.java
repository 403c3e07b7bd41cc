// Stand-in for kotlinx.coroutines (Flow, renamed) internal type Callback: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.compat;

import app.coroutine.Continuation2;
import app.transform.MappingCollector;

public interface Callback {
    Object collect(MappingCollector collector, Continuation2 continuation);
}
