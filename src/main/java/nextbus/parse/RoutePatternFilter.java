/*
 * Predicate over routes that tests the route number against a regular expression with a full
 * match. Mode 1 keeps matching routes, and every other mode keeps the non-matching ones.
 */
package nextbus.parse;

import app.time.Clock;

import com.ralriria.nextbus.model.BusRoute;

import java.util.function.Predicate;
import java.util.regex.Pattern;

public final class RoutePatternFilter implements Predicate {
    public final int mode;
    public final Clock lineHolder;
    public final Pattern pattern;

    public RoutePatternFilter(Clock monitorHolder, Pattern pattern, int i) {
        this.mode = i;
        this.lineHolder = monitorHolder;
        this.pattern = pattern;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int i = this.mode;
        BusRoute busRoute = (BusRoute) obj;
        Pattern pattern = this.pattern;
        // The clock is only checked for presence through getClass, so a null clock throws before
        // any match.
        Clock clock = this.lineHolder;
        switch (i) {
            case 0:
                clock.getClass();
                String route = busRoute.getRoute();
                // With the pattern \d+, route "960" matches and is dropped here, while "N8" is
                // kept because matches() requires the whole string to fit.
                return !pattern.matcher(route).matches();
            case 1:
                clock.getClass();
                String route2 = busRoute.getRoute();
                // Only mode 1 inverts the result of modes 0 and default.
                return pattern.matcher(route2).matches();
            default:
                clock.getClass();
                String route3 = busRoute.getRoute();
                return !pattern.matcher(route3).matches();
        }
    }
}
