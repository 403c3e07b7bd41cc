// Stand-in for Guava (ImmutableList, renamed) internal type ImmutableCollection: only the members that ImmutableObjectList.java and ImmutableObjectSet.java use; not used by the app's jobs.
package app.shared;

import java.util.AbstractList;

/** A list that refuses changes (AbstractList's add, set and remove throw). */
public abstract class ImmutableCollection extends AbstractList {
    /** Copies the elements into target and returns how many were copied. */
    public abstract int copyInto(Object[] target);

    public abstract int isPartialView();

    public abstract int getOffset();

    public abstract Object[] internalArray();
}
