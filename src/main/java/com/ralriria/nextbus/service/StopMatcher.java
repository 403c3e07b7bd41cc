/*
 * Predicate on a reference stop, with the test chosen by matchKind in the same way as
 * RouteMatcher. Kinds 1 and 3 share one body, as do 5 and every kind above it. Kinds 5 and above
 * take HRLineSta candidates, and the other kinds take BusStop.
 */
package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRLineSta;

import java.util.function.Predicate;

/** Stop predicates, selected by kind. */
public final class StopMatcher implements Predicate {
    public final int matchKind;
    public final BusStop stop;

    public StopMatcher(BusStop stop, int kind) {
        this.matchKind = kind;
        this.stop = stop;
    }

    @Override
    public final boolean test(Object tmp) {
        switch(matchKind) {
            case 0:
                final BusStop t = (BusStop) tmp;
                // Case 0 needs the same stop id and the same company, except that a reference of
                // company 7 also accepts candidates of company 6.
                return (t.company == stop.company
                        || stop.company == 7 && t.company == 6)
                        && t.stop.equals(stop.stop);
            case 1:
                // Cases 1 and 3 ignore the reference's company and accept only company 9
                // candidates with the same stop id.
                return ((BusStop) tmp).company == 9 && ((BusStop) tmp).stop.equals(stop.stop);
            case 2:
                // A candidate without a Macau stop id never matches, even if the reference also
                // has none.
                return ((BusStop) tmp).macauStopId != null &&
                        !((BusStop) tmp).macauStopId.isEmpty() &&
                        ((BusStop) tmp).macauStopId.equals(stop.macauStopId);
            case 3:
                return ((BusStop) tmp).company == 9 && ((BusStop) tmp).stop.equals(stop.stop);
            case 4:
                return ((BusStop) tmp).company == 17 && ((BusStop) tmp).stop.equals(stop.stop);
            case 5:
                // The station's code from its name list is compared with the reference's stop id.
                return ((HRLineSta) tmp).getNameList().getCode().equals(stop.getStop());
            default:
                return ((HRLineSta) tmp).getNameList().getCode().equals(stop.getStop());
        }
    }
}
