// Stand-in for RxJava (DisposableHelper, renamed) internal type DisposalHelper: only the members that SupportAdapter.java and AtomicDisposable.java call; not used by the app's jobs.
package disposal;

import java.util.concurrent.atomic.AtomicReference;

import disposables.DisposableHandle;

/** Works on a field holding a DisposableHandle, or DISPOSED once disposed. */
public final class DisposalHelper {
    /** The marker a disposed field holds. */
    public static final DisposableHandle DISPOSED = () -> {
    };

    /** Puts handle in the field and disposes the old one; a disposed field disposes handle instead. */
    public static boolean set(AtomicReference field, DisposableHandle handle) {
        while (true) {
            Object current = field.get();
            if (current == DISPOSED) {
                if (handle != null) {
                    handle.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, handle)) {
                if (current != null) {
                    ((DisposableHandle) current).dispose();
                }
                return true;
            }
        }
    }

    /** Marks the field disposed and disposes what it held; false if it was disposed already. */
    public static boolean dispose(AtomicReference field) {
        Object current = field.getAndSet(DISPOSED);
        if (current == DISPOSED) {
            return false;
        }
        if (current != null) {
            ((DisposableHandle) current).dispose();
        }
        return true;
    }
}
