/*
 * Tests items against a target and a comparison value captured at construction, with type deciding
 * how target2 and compare are read. The cases cover routes searched by query text, favourites kept
 * by direction, routes matched to a stop, stops matched by stop id across companies, and routes
 * matched by number and bound.
 */
package app.filter;

import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.ui.home.HomeFragment;

import java.io.Serializable;
import java.util.List;
import java.util.function.Predicate;

import app.nextbus.stop.StopFilter;

public final class MatchPredicate implements Predicate {

    // Selects which match test() checks
    public final int type;
    public final Object target2;
    public final Serializable compare;


    public MatchPredicate(Object t, Serializable t2, int type) {
        this.type = type;
        this.target2 = t;
        this.compare = t2;
    }

    /**
     * Fixes type 2, with the stop text in compare and the stop in target2.
     */
    public MatchPredicate(String s, BusStop b) {
        this.type = 2;
        this.compare = s;
        this.target2 = b;
    }

    @Override
    public final boolean test(Object v) {
        switch (type) {
            case 0:
                BusRoute m = (BusRoute) v;
                HomeFragment fragment = (HomeFragment) target2;
                // Same match rule as the home route filter, but the query is the text captured in
                // compare rather than a live field.
                return m.getRoute().startsWith(((String) compare).toUpperCase()) || m.getDest_tc().contains((String)compare) || m.getOrig_tc().contains((String)compare) || m.getCompanyName(fragment.getActivity()).equals(compare);
            case 1:
                BusFavourite b1 = (BusFavourite) v;
                final List<BusRoute> tempList = (List<BusRoute>) target2;
                // A first route of "*" lets every favourite pass; otherwise the favourite's route
                // bound must equal compare. The list must not be empty, since get(0) is called
                // first.
                return (tempList.get(0) != null && tempList.get(0).getRoute().equals("*")) || (b1.getRoute() != null && b1.getRoute().getBound() != null && b1.getRoute().getBound().equals(compare));
            case 2:
                BusRoute m1 = (BusRoute) v;
                BusStop s = (BusStop) target2;
                // The route must have a stop accepted by StopFilter type 9 with the given text,
                // and the target stop's name must contain the route's destination.
                return m1.busStops.stream().anyMatch(new StopFilter((String) compare, 9)) && s.name_tc.contains(m1.dest_tc);
            case 3:
                BusStop b2 = (BusStop) v;
                BusRoute r = (BusRoute) target2;
                // Companies must be equal, except that a company 7 route also accepts company 6
                // stops.
                return (b2.getCompany() == r.getCompany() || (r.getCompany() == 7 && b2.getCompany() == 6)) && b2.getStop().equals(((BusStop) compare).getStop());
            case 4:
            default:
                BusRoute m2 = (BusRoute) v;
                BusRoute m3 = (BusRoute) target2;
                return m2.getRoute().equals(m3.getRoute()) && m2.bound.equals(compare);
        }
    }
}
