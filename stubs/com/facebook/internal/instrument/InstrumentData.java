// Stand-in for Facebook SDK internal type InstrumentData: only the members that SortComparator.java calls; not used by the app's jobs.
package com.facebook.internal.instrument;

public final class InstrumentData {
}
