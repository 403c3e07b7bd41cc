/*
 * Predicate whose mode picks what is tested against one int: a route's company, the company of a
 * list's first route, or a stop's sequence number.
 */
package nextbus.parse;

import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.util.List;
import java.util.function.Predicate;

public final class CompanyFilter implements Predicate {
    public final int mode;
    public final int company;

    /**
     * The first argument is the compared value and the second is the mode, the reverse of the
     * field order.
     */
    public CompanyFilter(int i, int i2) {
        this.mode = i2;
        this.company = i;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.mode) {
            case 0:
                return ((BusRoute) obj).getCompany() == this.company;
            case 1:
                List list = (List) obj;
                // A null or empty list fails rather than throwing.
                if (list == null || list.isEmpty() || ((BusRoute) list.get(0)).getCompany() != this.company) {
                    return false;
                }
                return true;
            default:
                // Any mode other than 0 or 1 treats the value as a minimum stop_seq, for example 5
                // keeps stops with sequence 5 and above.
                return ((BusStop) obj).stop_seq >= this.company;
        }
    }
}
