/*
 * Matches a bus route against the home fragment's current search query, reading fragment.query on
 * every test so one filter instance follows later edits. A route matches when its route number
 * starts with the upper-cased query, when its destination or origin text contains the query, or
 * when its company name equals the query exactly.
 */
package app.filter;

import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.ui.home.HomeFragment;

import java.util.function.Predicate;

public final class HomeRouteFilter implements Predicate {

    // 0 and 1 expect non-null origin and destination, anything else allows them to be null
    public final int type;
    public final HomeFragment fragment;


    public HomeRouteFilter(final HomeFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final boolean test(Object v) {
        switch (type) {
            case 0:
                BusRoute b = (BusRoute) v;
                return b.getRoute().startsWith(fragment.query.toUpperCase()) || b.getDest_tc().contains(fragment.query) || b.getOrig_tc().contains(fragment.query) || b.getCompanyName(fragment.getActivity()).equals(fragment.query);
            case 1:
                BusRoute b1 = (BusRoute) v;
                return b1.getRoute().startsWith(fragment.query.toUpperCase()) || b1.getDest_tc().contains(fragment.query) || b1.getOrig_tc().contains(fragment.query) || b1.getCompanyName(fragment.getActivity()).equals(fragment.query);
            default:
                BusRoute b2 = (BusRoute) v;
                // Reads dest_tc and orig_tc directly, and a null one fails only its own check. For
                // the query "a1", route "A12" still matches through the upper-cased prefix "A1".
                return b2.getRoute().startsWith(fragment.query.toUpperCase()) || (b2.dest_tc != null && b2.dest_tc.contains(fragment.query)) || (b2.orig_tc != null && b2.orig_tc.contains(fragment.query)) || b2.getCompanyName(fragment.getActivity()).equals(fragment.query);
        }
    }
}
