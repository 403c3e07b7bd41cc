// Stand-in for Facebook SDK internal type ANRHandler: only the members that SortComparator.java calls; not used by the app's jobs.
package com.facebook.internal.instrument.anrreport;

import com.facebook.internal.instrument.InstrumentData;

public final class ANRHandler {
    public static int a(InstrumentData first, InstrumentData second) {
        return 0;
    }
}
