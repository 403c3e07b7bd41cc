/*
 * Tests a candidate object against one BusETAData target, with mode choosing both the candidate's
 * type and the fields compared. Callers create one instance per target; for example, the duplicate
 * checks in EtaCallback pass modes 8, 9 and 10 to Stream.noneMatch. Modes 0, 3 and 4 take a
 * BusRoute; 2 and 11 take a list of routes; 1, 5 to 10, 12 and 13 take a BusETAData; 14 onward
 * take an HRLine or HRLineSta. Passing any other type for a mode throws ClassCastException.
 */
package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRLineSta;

import java.util.List;
import java.util.function.Predicate;

public final class RouteEtaMatcher implements Predicate {

    public final int mode;
    public final BusETAData target;

    public RouteEtaMatcher(BusETAData data, int mode) {
        this.mode = mode;
        this.target = data;
    }

    @Override
    public final boolean test(Object obj) {
        switch(this.mode) {
            // Requires the same route and bound. The service type is skipped when the target's
            // company is 8; otherwise serviceType 2 matches service_type "2" but not "02".
            case 0: {
                BusRoute route = (BusRoute) obj;
                BusETAData target = this.target;
                return route.route.equals(target.route) && route.bound.equals(target.bound)
                        && (target.company == 8 || String.valueOf(target.serviceType).equals(route.service_type));
            }
            case 1:
                return ((BusETAData) obj).getCarNo().equals(this.target.getCarNo());
            // Matches a non-empty list whose first route has the target's company.
            case 2: {
                List routes = (List) obj;
                return routes != null && !routes.isEmpty() && ((BusRoute) routes.get(0)).company == this.target.company;
            }
            // Compares the route number and dest_tc with the target's dest, ignoring bound and
            // service type.
            case 3: {
                BusRoute route = (BusRoute) obj;
                BusETAData target = this.target;
                return route.route.equals(target.route) && route.dest_tc.equals(target.dest);
            }
            // Like mode 0, but the service type is compared for every company, including 8.
            case 4: {
                BusRoute route = (BusRoute) obj;
                BusETAData target = this.target;
                return route.route.equals(target.route) && route.bound.equals(target.bound)
                        && route.service_type.equals(String.valueOf(target.serviceType));
            }
            // Modes 5 to 8, 12 and 13 all match a row with the same minute count and the same
            // route number.
            case 5: {
                BusETAData eta = (BusETAData) obj;
                BusETAData candidate = this.target;
                return eta.getMinutes() == candidate.getMinutes() && eta.getRoute().equals(candidate.getRoute());
            }
            case 6: {
                BusETAData eta = (BusETAData) obj;
                BusETAData candidate = this.target;
                return eta.getMinutes() == candidate.getMinutes() && eta.getRoute().equals(candidate.getRoute());
            }
            case 7: {
                BusETAData eta = (BusETAData) obj;
                BusETAData candidate = this.target;
                return eta.getMinutes() == candidate.getMinutes() && eta.getRoute().equals(candidate.getRoute());
            }
            case 8: {
                BusETAData eta = (BusETAData) obj;
                BusETAData candidate = this.target;
                return eta.getMinutes() == candidate.getMinutes() && eta.getRoute().equals(candidate.getRoute());
            }
            // Modes 9 and 10 match like mode 5 but never match a row whose route field is null.
            case 9: {
                BusETAData eta = (BusETAData) obj;
                if (eta.route != null) {
                    BusETAData candidate = this.target;
                    if (eta.getMinutes() == candidate.getMinutes() && eta.getRoute().equals(candidate.getRoute())) {
                        return true;
                    }
                }
                return false;
            }
            case 10: {
                BusETAData eta = (BusETAData) obj;
                if (eta.route != null) {
                    BusETAData candidate = this.target;
                    if (eta.getMinutes() == candidate.getMinutes() && eta.getRoute().equals(candidate.getRoute())) {
                        return true;
                    }
                }
                return false;
            }
            // Unlike mode 2 there is no empty check, so an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            case 11: {
                List routes = (List) obj;
                return routes != null && ((BusRoute) routes.get(0)).company == this.target.company;
            }
            case 12: {
                BusETAData eta = (BusETAData) obj;
                BusETAData candidate = this.target;
                return eta.getMinutes() == candidate.getMinutes() && eta.getRoute().equals(candidate.getRoute());
            }
            case 13: {
                BusETAData eta = (BusETAData) obj;
                BusETAData candidate = this.target;
                return eta.getMinutes() == candidate.getMinutes() && eta.getRoute().equals(candidate.getRoute());
            }
            // Modes 14, 16 and 21 compare a station's name code with the target's destination;
            // mode 14 reads the dest field directly.
            case 14:
                return ((HRLineSta) obj).getNameList().getCode().equals(this.target.dest);
            // Modes 15, 18 and 19 need an exact line code. Mode 20 only needs the target's route
            // to contain the code, so a route of "AB-CD" matches line "CD".
            case 15:
                return ((HRLine) obj).getCode().equals(this.target.getRoute());
            case 16:
                return ((HRLineSta) obj).getNameList().getCode().equals(this.target.getDest());
            // Mode 17 and every unlisted mode compare the station's name code with the target's
            // via station.
            case 17:
                return ((HRLineSta) obj).getNameList().getCode().equals(this.target.getViaSta());
            case 18:
                return ((HRLine) obj).getCode().equals(this.target.getRoute());
            case 19:
                return ((HRLine) obj).getCode().equals(this.target.getRoute());
            case 20: {
                HRLine trLine = (HRLine) obj;
                return this.target.getRoute().contains(trLine.getCode());
            }
            case 21:
                return ((HRLineSta) obj).getNameList().getCode().equals(this.target.getDest());
            default:
                return ((HRLineSta) obj).getNameList().getCode().equals(this.target.getViaSta());
        }
    }
}
