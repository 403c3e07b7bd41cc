// Stand-in for gRPC (MetricInstrument, renamed) internal type Metric: only the members that ChipHolder.kt calls; not used by the app's jobs.
package app.filter2;

import java.util.ArrayList;

public class Metric {
    public final int index;
    public final String name;
    public final ArrayList hints;
    public final ArrayList callTypes;

    public Metric(int index, String name, ArrayList hints, ArrayList callTypes) {
        this.index = index;
        this.name = name;
        this.hints = hints;
        this.callTypes = callTypes;
    }
}
