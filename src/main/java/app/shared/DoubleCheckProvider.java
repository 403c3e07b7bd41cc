/*
 * Memoizing wrapper around a Factory. The first get() runs the delegate under a lock, stores the
 * result and drops the delegate; later calls return the stored value without locking.
 */
package app.shared;

public final class DoubleCheckProvider implements Provider2 {
    /**
     * Sentinel for "no value yet". A null result is still stored, because only this object counts
     * as unset.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile Factory delegate;
    public volatile Object instance;

    public static DoubleCheckProvider wrap(Factory factory) {
        // Wrapping an existing DoubleCheckProvider returns it unchanged, so wrapping twice never
        // nests two caches.
        if ((Object) factory instanceof DoubleCheckProvider) {
            return (DoubleCheckProvider) (Object) factory;
        }
        DoubleCheckProvider doubleCheckProvider = new DoubleCheckProvider();
        doubleCheckProvider.instance = UNINITIALIZED;
        doubleCheckProvider.delegate = factory;
        return doubleCheckProvider;
    }

    // Computes the delegate's value once, using double-checked locking.
    @Override
    public final Object get() {
        Object result = this.instance;
        Object uninitialized = UNINITIALIZED;
        if (result == uninitialized) {
            synchronized (this) {
                result = this.instance;
                if (result == uninitialized) {
                    result = this.delegate.get();
                    // Re-read after the delegate returns. If the delegate re-entered get() on this
                    // thread and stored a different value, the cycle is reported instead of
                    // overwritten.
                    Object current = this.instance;
                    if (!(current == UNINITIALIZED || current == result)) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + String.valueOf(current) + " & " + String.valueOf(result) + ". This is likely due to a circular dependency.");
                    }
                    this.instance = result;
                    this.delegate = null;
                }
            }
        }
        return result;
    }
}
