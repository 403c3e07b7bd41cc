// Stand-in for Facebook SDK internal type CrashHandler: only the members that SortComparator.java calls; not used by the app's jobs.
package com.facebook.internal.instrument.crashreport;

import com.facebook.internal.instrument.InstrumentData;

public final class CrashHandler {
    public static final class Companion {
        public int b(InstrumentData first, InstrumentData second) {
            return 0;
        }
    }
}
