/*
 * Single-argument tests for stream filters, where type chooses the class v is cast to and the
 * check that runs. The checks cover company membership for routes and stops, sign-in provider for
 * user accounts, file existence, the company of the first route in a route list, arrival-time
 * windows, and location presence for ETA data. Many type values repeat the same check, and any
 * other value falls back to BusRoute.isValidRouteList.
 */
package app.filter;

import com.google.firebase.auth.UserInfo;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import app.util2.AppUtils;

/**
 * Raw Predicate: v must be of the class the chosen case casts to, or test throws
 * ClassCastException.
 */
public final class FilterPredicate implements Predicate {

    // Selects which check test() runs
    public final int type;


    public FilterPredicate(int type) {
        this.type = type;
    }

    @Override
    public final boolean test(Object v) {
        switch (type) {
            case 0:
                BusRoute m2 = (BusRoute) v;
                // && binds tighter than ||, so the joint route's company is read only when a joint
                // route exists. A route passes if either company is in AppUtils.routeNumbers.
                // Cases 0 to 2 are identical.
                return AppUtils.routeNumbers.contains(m2.getCompany()) || m2.getJointBusRoute() != null && AppUtils.routeNumbers.contains(m2.getJointBusRoute().getCompany());
            case 1:
                BusRoute m = (BusRoute) v;
                return AppUtils.routeNumbers.contains(m.getCompany()) || m.getJointBusRoute() != null && AppUtils.routeNumbers.contains(m.getJointBusRoute().getCompany());
            case 2:
                BusRoute m1 = (BusRoute) v;
                return AppUtils.routeNumbers.contains(m1.getCompany()) || m1.getJointBusRoute() != null && AppUtils.routeNumbers.contains(m1.getJointBusRoute().getCompany());
            case 3:
                return ((UserInfo) v).getProviderId().equals("facebook.com");
            case 4:
                return ((UserInfo) v).getProviderId().equals("facebook.com");
            case 5:
                return ((UserInfo) v).getProviderId().equals("google.com");
            case 6:
                return AppUtils.routeNumbers.contains(((BusStop) v).getCompany());
            case 7:
                return ((File) v).exists();
            case 8:
                // Only the first route's company is checked. An empty list fails before get(0) is
                // reached, but this case has no null check, so v must not be null.
                return !((List<BusRoute>) v).isEmpty() && ((List<BusRoute>) v).get(0).getCompany() == 4;
            case 9:
                final int minutes = ((BusETAData) v).minutes;
                // Minutes must lie in [0, 360): 0 and 359 pass, while -1 and 360 fail. Cases 10
                // and 14 are the same, and case 11 narrows the upper bound to 60.
                return minutes >= 0 && minutes < 360;
            case 10:
                final int minutes2 = ((BusETAData) v).minutes;
                return minutes2 >= 0 && minutes2 < 360;
            case 11:
                final int minutes3 = ((BusETAData) v).minutes;
                return minutes3 >= 0 && minutes3 < 60;
            case 12:
                return !((List<BusRoute>) v).isEmpty() && ((List<BusRoute>) v).get(0).getCompany() == 9;
            case 13:
                return !((List<BusRoute>) v).isEmpty() && ((List<BusRoute>) v).get(0).getCompany() == 9;
            case 14:
                final int minutes4 = ((BusETAData) v).minutes;
                return minutes4 >= 0 && minutes4 < 360;
            case 15:
                // Cases 15, 18, 19, 20 and 22 return false for a null list instead of throwing.
                return ((List<BusRoute>) v) != null && !((List<BusRoute>) v).isEmpty() && ((List<BusRoute>) v).get(0).getCompany() == 17;
            case 16:
                return ((BusETAData) v).getLatlng() != null;
            case 17:
                return ((BusETAData) v).getLatlng() != null;
            case 18:
                return ((List<BusRoute>) v) != null && !((List<BusRoute>) v).isEmpty() && ((List<BusRoute>) v).get(0).getCompany() == 9;
            case 19:
                return ((List<BusRoute>) v) != null && !((List<BusRoute>) v).isEmpty() && ((List<BusRoute>) v).get(0).getCompany() == 17;
            case 20:
                return ((List<BusRoute>) v) != null && !((List<BusRoute>) v).isEmpty() && ((List<BusRoute>) v).get(0).getCompany() == 9;
            case 21:
                return !((List<BusRoute>) v).isEmpty() && ((List<BusRoute>) v).get(0).getCompany() == 9;
            case 22:
                return ((List<BusRoute>) v) != null && !((List<BusRoute>) v).isEmpty() && ((List<BusRoute>) v).get(0).getCompany() == 4;
            default:
                return BusRoute.isValidRouteList((List<BusRoute>) v);
        }
    }
}
