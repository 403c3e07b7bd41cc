/*
 * Consumer that sets each given bus stop's ctbBound field to "I"; elements must be BusStop
 * instances.
 */
package nextbus.parse;

import com.ralriria.nextbus.model.BusStop;

import java.util.function.Consumer;

public final class BoundMarker implements Consumer {
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ((BusStop) obj).ctbBound = "I";
    }
}
