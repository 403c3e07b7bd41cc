/*
 * Predicate over stops, routes and rail lines; mode picks the match rule that is applied against
 * one query string. The modes cover name search, stop-code matches limited to company codes,
 * route-number and line-code matches, route-colour matches, and delegation to static BusRoute
 * checks. Mode 6 nests the class, testing each stop of a route with mode 8.
 */
package app.nextbus.stop;

import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRLine;

import java.util.function.Predicate;

public final class StopFilter implements Predicate {
    public final int mode;
    public final String query;

    public StopFilter(String str, int i) {
        this.mode = i;
        this.query = str;
    }

    @Override
    public final boolean test(Object obj) {
        switch (mode) {
            case 0: {
                BusStop busStop = (BusStop) obj;
                // The Chinese name is matched as a prefix of the upper-cased query, and the
                // English name as a case-sensitive substring match of the query as given.
                return busStop.getName_tc().startsWith(this.query.toUpperCase()) || busStop.getName_en().contains(this.query);
            }
            case 1: {
                BusStop busStop = (BusStop) obj;
                // Null stops are rejected before any field is read; only company 5 stops with an
                // exactly equal stop code pass.
                return busStop != null && busStop.getCompany() == 5 && busStop.getStop().equals(this.query);
            }
            case 2: {
                BusStop busStop = (BusStop) obj;
                return busStop != null && busStop.getCompany() == 11 && busStop.getStop().equals(this.query);
            }
            case 3: {
                BusStop busStop = (BusStop) obj;
                // Same rule as modes 1 and 2, but company 6 or 7 is accepted.
                return busStop != null && (busStop.getCompany() == 6 || busStop.getCompany() == 7) && busStop.getStop().equals(this.query);
            }
            case 4:
                return this.query.equals(((BusStop) obj).stop);
            case 5:
                // Only the part before the first hyphen is compared, so query 101-2 matches route
                // 101; a query that starts with a hyphen is compared as an empty string.
                return this.query.split("-")[0].equals(((BusRoute) obj).getRoute());
            case 6:
                return ((BusRoute) obj).busStops.stream().anyMatch(new StopFilter(this.query, 8));
            case 7:
                // The query must contain the line code as a substring, so a query listing several
                // codes matches each of them.
                return this.query.contains(((HRLine) obj).getCode());
            case 8: {
                BusStop busStop = (BusStop) obj;
                String str = this.query;
                // Passes when the colour contains the query, or when the query equals the colour
                // plus H, for example colour 1 and query 1H.
                return busStop.routeColour.contains(str) || (busStop.routeColour + "H").equals(str);
            }
            case 9: {
                BusStop busStop = (BusStop) obj;
                // Same containment as mode 8, but viaRoute must also equal 1.
                return busStop.routeColour.contains(this.query) && busStop.viaRoute.equals("1");
            }
            case 10:
                return this.query.contains(((HRLine) obj).getCode());
            case 11:
                return ((HRLine) obj).getCode().equals(this.query);
            case 12:
                return ((BusRoute) obj).getRoute().equals(this.query);
            case 13: {
                BusStop busStop = (BusStop) obj;
                return busStop.getName_tc().startsWith(this.query.toUpperCase()) || busStop.getName_en().contains(this.query);
            }
            case 14:
                return BusRoute.c(this.query, (BusStop) obj);
            case 15:
                return BusRoute.b(this.query, (BusStop) obj);
            case 16:
                return BusRoute.f(this.query, (BusStop) obj);
            case 17:
                return BusRoute.d(this.query, (BusStop) obj);
            default:
                // Modes 14 to 17, and every other value, pass the query and stop to static
                // BusRoute checks, with no null test here.
                return BusRoute.e(this.query, (BusStop) obj);
        }
    }
}
