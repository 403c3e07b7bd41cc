/*
 * Predicate that checks whether a line serves a given station. Mode 0 passes an HRLine when it has
 * an ETA and at least one of its stations has the same id, which it tests by nesting this
 * predicate in mode 1.
 */
package nextbus.parse;

import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRLineSta;
import com.ralriria.nextbus.model.HRSta;

import java.util.function.Predicate;

public final class StopMatchPredicate implements Predicate {
    public final int mode;
    public final HRSta sta;

    public StopMatchPredicate(HRSta hRSta, int i) {
        this.mode = i;
        this.sta = hRSta;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.mode) {
            case 0:
                HRLine hRLine = (HRLine) obj;
                // Lines without an ETA fail before their stations are scanned.
                return hRLine.getEta() != null && hRLine.getStas().stream().filter(new StopMatchPredicate(this.sta, 1)).count() > 0;
            default:
                // The station's id is compared with equals, so getId on the line station must not
                // return null.
                return ((HRLineSta) obj).getId().equals(this.sta.getId());
        }
    }
}
