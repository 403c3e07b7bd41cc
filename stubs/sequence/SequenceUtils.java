// Stand-in for Kotlin stdlib (SequencesKt.asSequence, renamed) internal type SequenceUtils: only the members that ChipHolder.kt calls; not used by the app's jobs.
package sequence;

import java.util.Iterator;

public final class SequenceUtils {
    public static Iterable asSequence(Iterator iterator) {
        return () -> iterator;
    }
}
