/*
 * Filters the BusStop entries of a route's tdFareStops list for one row of StopListAdapter. It
 * compares each entry's stop_seq and company with the row stop's stop_seq and with the adapter's
 * stop count.
 */
package app.nextbus.ui;

import com.ralriria.nextbus.model.BusStop;

import java.util.function.Predicate;

public final class StopFilter implements Predicate {

    // 0: fare stop for this stop, otherwise boarding/alighting fare stops
    public final int mode;
    public final StopListAdapter adapter;
    public final BusStop stop;

    public StopFilter(StopListAdapter stopListAdapter, BusStop stop, int mode) {
        this.mode = mode;
        this.adapter = stopListAdapter;
        this.stop = stop;
    }

    @Override
    public boolean test(Object stop) {
        switch (mode) {
            case 0 -> {final var perStop = (BusStop) stop;
                    return perStop.stop_seq == this.stop.stop_seq
                            && perStop.company == adapter.stops.size();}
            default -> {
                final var perStop = (BusStop) stop;
                return (perStop.stop_seq == this.stop.stop_seq
                        || perStop.company == this.stop.stop_seq)
                        && perStop.company != adapter.stops.size();
            }
        }
    }
}
