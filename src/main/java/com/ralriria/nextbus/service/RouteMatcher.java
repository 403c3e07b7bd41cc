/*
 * Predicate whose test is chosen by matchKind at construction and compared against a reference
 * route. Kinds 0, 13, 14 and 17 test a whole route group (a List of BusRoute) by the company of
 * its first element. Kinds 1, 3 and 12 test an HRLine code, and the rest test a single BusRoute.
 * Several kinds share one body: 0/13/17, 1/3, 6/7, 8/9 and 10/11.
 */
package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.HRLine;

import java.util.List;
import java.util.function.Predicate;

import app.time.Clock;

/** Route predicates, selected by kind. */
public final class RouteMatcher implements Predicate {
    public final int matchKind;
    public final BusRoute route;

    public RouteMatcher(BusRoute route, int kind) {
        this.matchKind = kind;
        this.route = route;
    }

    @Override
    public final boolean test(Object tmp) {
        switch(matchKind) {
            case 0:
                List l = (List)tmp;
                // An empty group never matches. Company is compared with ==, as ints.
                return !l.isEmpty() && ((BusRoute) l.get(0)).getCompany() == route.company;
            case 1:
                return ((HRLine) tmp).getCode().equals(route.getCo());
            case 2:
                // The route number must match, and each optional field of the reference narrows
                // the match only when set (td_id above 0, or td_bound, bound or service_type
                // non-empty). For example, a reference with td_id 0 and an empty bound matches
                // every candidate with the same route number and service type.
                return ((BusRoute) tmp).route.equals(route.route) &&
                        (route.td_id <= 0 || ((BusRoute) tmp).td_id == route.td_id) &&
                        (route.td_bound == null || route.td_bound.isEmpty() ||
                                ((BusRoute) tmp).td_bound.equals(route.td_bound)) &&
                        (route.bound == null || route.bound.isEmpty() ||
                                route.bound.equals(((BusRoute) tmp).bound)) &&
                        (route.service_type == null || route.service_type.isEmpty() ||
                                route.service_type.equals(((BusRoute) tmp).service_type));
            case 3:
                return ((HRLine) tmp).getCode().equals(route.getCo());
            case 4:
                return ((BusRoute) tmp).co.equals(route.getCo());
            case 5:
                // Case 5 needs the same route number and agreement, per Clock.matches, on either
                // the origin or the destination.
                return ((BusRoute) tmp).getRoute().equals(route.getRoute()) &&
                        (Clock.matches(route.getOrig_tc(), ((BusRoute) tmp).getOrig_tc()) ||
                                Clock.matches(route.getDest_tc(), ((BusRoute) tmp).getDest_tc()));
            case 6:
                return ((BusRoute) tmp).getRoute().equals(route.getRoute()) && ((BusRoute) tmp).getBound().equals(route.getBound());
            case 7:
                return ((BusRoute) tmp).getRoute().equals(route.getRoute()) && ((BusRoute) tmp).getBound().equals(route.getBound());
            case 8:
                return ((BusRoute) tmp).getRoute().equals(route.getRoute());
            case 9:
                return ((BusRoute) tmp).getRoute().equals(route.getRoute());
            case 10:
                return ((BusRoute) tmp).route.equals(route.route) &&
                        ((BusRoute) tmp).bound.equals(route.bound) &&
                        ((BusRoute) tmp).service_type.equals(route.service_type);
            case 11:
                return ((BusRoute) tmp).route.equals(route.route) &&
                        ((BusRoute) tmp).bound.equals(route.bound) &&
                        ((BusRoute) tmp).service_type.equals(route.service_type);
            case 12:
                // Case 12 is a substring test on the reference's co, so a co of "XY" matches line
                // codes "X", "Y" and "XY".
                return route.getCo().contains(((HRLine) tmp).getCode());
            case 13:
                List b = (List)tmp;
                return !b.isEmpty() && ((BusRoute) b.get(0)).getCompany() == route.company;
            case 14:
                final List b2 = (List)tmp;
                // Unlike cases 0, 13 and 17, case 14 also rejects a null group instead of
                // throwing.
                return b2 != null && !b2.isEmpty() && ((BusRoute) b2.get(0)).getCompany() == route.getCompany();
            case 15:
                final BusRoute t = (BusRoute) tmp;
                // Case 15 finds the reverse trip: same route number, with origin and destination
                // swapped.
                return route.getRoute().equals(t.getRoute()) && route.getOrig_tc().equals(t.getDest_tc()) && route.getDest_tc().equals(t.getOrig_tc());
            case 16:
                final BusRoute r = (BusRoute) tmp;
                boolean match = false;
                // For company 9 the route number is not compared but td_id must be equal. For
                // every other company the route numbers must be equal.
                if ((route.getCompany() == 9 || r.getRoute().equals(route.getRoute())) &&
                        (route.getCompany() != 9 || r.getTd_id() == route.getTd_id())) {
                    // The bound opposite to this route's bound
                    String bound;
                    // Any bound other than the first value of its pair maps to that first value.
                    // For company 3, "outbound" gives "inbound", while "inbound" or anything else
                    // gives "outbound". The candidate's bound is then compared case-sensitively.
                    if (route.getCompany() == 3 || route.getCompany() == 4)
                        bound = route.getBound().equalsIgnoreCase("outbound") ? "inbound" : "outbound";
                    else if (route.getCompany() == 1)
                        bound = route.getBound().equalsIgnoreCase("up") ? "down" : "up";
                    else
                        bound = route.getBound().equalsIgnoreCase("O") ? "I" : "O";

                    // Per-company extras: company 5 needs the same service type ignoring case,
                    // company 6 the same td_id unless the reference's is 0, and company 4 the same
                    // co.
                    if (r.getBound().equals(bound) &&
                            (route.company != 5 || r.getService_type().equalsIgnoreCase(route.getService_type())) &&
                            (route.company != 6 || route.td_id == 0 || route.td_id == r.td_id) &&
                            (route.company != 4 || route.co.equals(r.co))) {
                        match = true;
                    }
                }
                return match;

            case 17:
                List c = (List) tmp;
                return !c.isEmpty() && ((BusRoute) c.get(0)).getCompany() == route.company;

            default:
                final BusRoute other = (BusRoute) tmp;
                // The || applies after both != tests, so service_type is compared only for
                // companies 5 and 11.
                return other.route.equals(route.route) && other.bound.equals(route.bound) &&
                        (route.company != 5 && route.company != 11 || other.service_type.equals(route.service_type));
        }
    }
}
