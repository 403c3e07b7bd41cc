/*
 * Matches BusRoute objects against two strings whose role depends on kind. Kinds 0 and 1 compare
 * getBound and getService_type. Kind 2 compares co and bound. Any other kind compares route and
 * bound.
 */
package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusRoute;

import java.util.function.Predicate;

public final class RouteKeyFilter implements Predicate {

    public final int kind;

    public final String bound;
    public final String serviceType;

    public RouteKeyFilter(int kind, String bound, String serviceType) {
        this.kind = kind;
        this.bound = bound;
        this.serviceType = serviceType;
    }

    @Override
    public boolean test(Object route) {
        BusRoute it = (BusRoute) route;
        switch (this.kind) {
            case 0:
                if (it.getBound().equals(this.bound) && it.getService_type().equals(this.serviceType)) {
                    return true;
                }
                return false;
            case 1:
                return it.getBound().equals(this.bound) && it.getService_type().equals(this.serviceType);
            case 2:
                // In kind 2, the string passed as bound is compared with co, and the one passed as
                // serviceType with the route's bound.
                if (it.co.equals(this.bound) && it.bound.equals(this.serviceType)) {
                    return true;
                }
                return false;
        }
        return it.route.equals(this.bound) && it.bound.equals(this.serviceType);
    }
}
