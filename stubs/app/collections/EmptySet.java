// Stand-in for Kotlin stdlib (EmptySet, renamed) internal type EmptySet: only the members that GoogleIdOptions.java calls.
package app.collections;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

/** The one immutable empty set. */
public final class EmptySet extends AbstractSet {
    public static final EmptySet INSTANCE = new EmptySet();

    private EmptySet() {
    }

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
