/*
 * Immutable collection backed by an object array. EMPTY is the shared zero-length instance, and
 * ImmutableObjectSet iterates through it.
 */
package app.shared;

import java.util.Objects;

public final class ImmutableObjectList extends ImmutableCollection {
    public static final ImmutableObjectList EMPTY = new ImmutableObjectList(new Object[0]);
    public final transient Object[] elements;

    public ImmutableObjectList(Object[] objArr) {
        // The array is kept as given, not copied, and internalArray hands out that same array.
        this.elements = objArr;
    }

    @Override
    public final int copyInto(Object[] target) {
        Object[] source = this.elements;
        // Copies zero elements and returns 0 as the next free index in target, matching the size
        // of 0 reported below.
        System.arraycopy(source, 0, target, 0, 0);
        return 0;
    }

    @Override
    public final int isPartialView() {
        return 0;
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
    public final Object get(int i) {
        com.bumptech.glide.c_2.b(i, 0);
        Object obj = this.elements[i];
        // A null slot makes requireNonNull throw NullPointerException.
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override
    public final int size() {
        return 0;
    }
}
