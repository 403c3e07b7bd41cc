/*
 * Supplies int keys for stops, lines and line stations, with the kind choosing which field is
 * read.
 */
package app.nextbus.stop;

import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRLineSta;

import java.util.function.ToIntFunction;

public final class IntKeyFunction implements ToIntFunction {
    public final int kind;

    public IntKeyFunction(int i) { this.kind = i; }

    @Override
    public final int applyAsInt(Object obj) {
        switch (this.kind) {
            case 0:
                // Kinds 3 to 6 and every other value all read the stop sequence; only kind 5 goes
                // through the getter rather than the field.
                return (int) ((BusStop) obj).distanceMeter;
            case 1:
                return ((HRLine) obj).getId();
            case 2:
                return ((HRLineSta) obj).getOrder();
            case 3:
                return ((BusStop) obj).stop_seq;
            case 4:
                return ((BusStop) obj).stop_seq;
            case 5:
                return ((BusStop) obj).getStop_seq();
            case 6:
                return ((BusStop) obj).stop_seq;
            default:
                return ((BusStop) obj).stop_seq;
        }
    }
}
