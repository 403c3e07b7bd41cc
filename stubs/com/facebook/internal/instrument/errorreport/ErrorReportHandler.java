// Stand-in for Facebook SDK internal type ErrorReportHandler: only the members that SortComparator.java calls; not used by the app's jobs.
package com.facebook.internal.instrument.errorreport;

public final class ErrorReportHandler {
    public static int c(ErrorReportData first, ErrorReportData second) {
        return 0;
    }
}
