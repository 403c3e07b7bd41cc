package com.ralriria.nextbus.model;

import java.util.Comparator;

/**
 * Orders arrival rows by minutes, so remark and status rows (negative minutes) come first. Null
 * rows go last.
 */
public class ETAComparator implements Comparator<BusETAData> {
    @Override
    public int compare(BusETAData a, BusETAData b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? 1 : -1);
        }
        return Integer.compare(a.minutes, b.minutes);
    }
}
