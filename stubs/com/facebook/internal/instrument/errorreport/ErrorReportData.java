// Stand-in for Facebook SDK internal type ErrorReportData: only the members that SortComparator.java calls; not used by the app's jobs.
package com.facebook.internal.instrument.errorreport;

public final class ErrorReportData {
}
