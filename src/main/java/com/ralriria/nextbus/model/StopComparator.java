package com.ralriria.nextbus.model;

import java.util.Comparator;

/**
 * Orders stops by stop_seq. Null entries (failed stop lookups) go last.
 */
public class StopComparator implements Comparator<BusStop> {
    @Override
    public int compare(BusStop a, BusStop b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        return Integer.compare(a.stop_seq, b.stop_seq);
    }
}
