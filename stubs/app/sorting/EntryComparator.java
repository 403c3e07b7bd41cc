// Stand-in for RxJava (sorting comparator, renamed) internal type EntryComparator: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.sorting;

import java.util.Comparator;

public interface EntryComparator extends Comparator<Object> {
}
