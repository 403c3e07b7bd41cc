// Stand-in for RxJava (Disposable, renamed) internal type DisposableHandle: only the members that SupportAdapter.java and AtomicDisposable.java use; not used by the app's jobs.
package disposables;

public interface DisposableHandle {
    void dispose();
}
