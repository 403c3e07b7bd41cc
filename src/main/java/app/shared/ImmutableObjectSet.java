/*
 * Immutable set holding an element array and a hash table array; EMPTY_SET shares one zero-length
 * array for both. Size and hash code report 0, and iteration goes through a cached
 * ImmutableObjectList view.
 */
package app.shared;

import java.util.Iterator;

public final class ImmutableObjectSet extends ImmutableSet {
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static final ImmutableObjectSet EMPTY_SET = new ImmutableObjectSet(EMPTY_ARRAY, EMPTY_ARRAY);
    public final transient Object[] elements;
    public final transient Object[] hashTable;

    /**
     * Both arrays are stored as passed, without copying.
     */
    public ImmutableObjectSet(Object[] elements, Object[] hashTable) {
        this.elements = elements;
        this.hashTable = hashTable;
    }

    @Override
    public final int copyInto(Object[] target) {
        Object[] source = this.elements;
        // Nothing is copied, and 0 is returned as the next index in target, consistent with
        // size().
        System.arraycopy(source, 0, target, 0, 0);
        return 0;
    }

    @Override
    public final int isPartialView() {
        return 0;
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj != null) {
            int length = this.hashTable.length;
        }
        return false;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final Iterator iterator() {
        // The list view is created lazily and cached.
        ImmutableObjectList list = this.cachedList;
        if (list == null) {
            list = ImmutableObjectList.EMPTY;
            this.cachedList = list;
        }
        // Every iterator comes from the shared empty list and starts at index 0.
        return list.listIterator(0);
    }

    @Override
    public final int size() {
        return 0;
    }
}
