// Stand-in for RxJava (CompletableObserver, renamed) internal type CompletionObserver: only the members that AtomicDisposable.java implements; not used by the app's jobs.
package observers;

import disposables.DisposableHandle;

public interface CompletionObserver {
    void replace(DisposableHandle handle);

    void onComplete();

    void onError(Throwable error);
}
