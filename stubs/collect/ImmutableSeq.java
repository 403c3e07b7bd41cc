// Stand-in for Guava (ImmutableList, renamed) internal type ImmutableSeq: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class ImmutableSeq {
    private final ArrayList items;

    private ImmutableSeq(ArrayList items) {
        this.items = items;
    }

    public static ImmutableSeq copyOf(Collection items) {
        return new ImmutableSeq(new ArrayList(items));
    }

    public Iterator iterator() {
        return items.iterator();
    }
}
