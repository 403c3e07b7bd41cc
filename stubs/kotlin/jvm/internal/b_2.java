// Stand-in for Kotlin stdlib (array/collection iterator, obfuscated) internal type b_2: only the members that ChipHolder.kt calls; not used by the app's jobs.
package kotlin.jvm.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class b_2 implements Iterator {
    public final Object source;
    public final int kind;

    public b_2(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
