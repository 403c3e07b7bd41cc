// Stand-in for Guava (ImmutableSet, renamed) internal type ImmutableSet: only the members that ImmutableObjectSet.java uses; not used by the app's jobs.
package app.shared;

import java.util.AbstractSet;

/** A set that refuses changes (AbstractSet's add and remove throw). */
public abstract class ImmutableSet extends AbstractSet {
    /** The list view of the elements, made on first use. */
    public transient ImmutableObjectList cachedList;

    /** Copies the elements into target and returns how many were copied. */
    public abstract int copyInto(Object[] target);

    public abstract int isPartialView();

    public abstract int getOffset();

    public abstract Object[] internalArray();
}
