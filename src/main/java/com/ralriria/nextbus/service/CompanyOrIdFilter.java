/*
 * Tests either a route list or a station, depending on kind. Kinds 0 and 1 look at the first
 * BusRoute of a List. Any other kind compares an HRSta's id with the id of the HRLineSta held in
 * value.
 */
package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.HRLineSta;
import com.ralriria.nextbus.model.HRSta;

import java.util.List;
import java.util.function.Predicate;

/**
 * Kinds 0 and 1 match a non-empty route list whose first BusRoute has company 11.
 */
public final class CompanyOrIdFilter implements Predicate {

    public final int kind;

    /**
     * Only the station comparison reads value, so kinds 0 and 1 ignore it.
     */
    public final Object value;

    public CompanyOrIdFilter(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public boolean test(Object route) {
        List it;
        switch (this.kind) {
            case 0:
                it = (List) route;
                return !it.isEmpty() && ((BusRoute) it.get(0)).getCompany() == 11;
            case 1:
                it = (List) route;
                return !it.isEmpty() && ((BusRoute) it.get(0)).getCompany() == 11;
            case 2:
                // Kind 2 and every other kind run the same test. The tested object must be an
                // HRSta and value an HRLineSta, or the casts throw ClassCastException.
                if (((HRSta) route).id.equals(((HRLineSta) this.value).getId())) {
                    return true;
                }
                return false;
        }
        if (((HRSta) route).id.equals(((HRLineSta) this.value).getId())) {
            return true;
        }
        return false;
    }

}
