// Stand-in for kotlinx.coroutines (map operator collector, renamed) internal type MappingCollector: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.transform;

import app.flow.Flow;

public class MappingCollector implements Flow {
    public final Flow downstream;
    public final int kind;

    public MappingCollector(Flow downstream, int kind) {
        this.downstream = downstream;
        this.kind = kind;
    }
}
