// Stand-in for RxJava (SingleObserver / MaybeObserver, renamed) internal type ResultObserver: only the members that SupportAdapter.java calls; not used by the app's jobs.
package observers;

import disposables.DisposableHandle;

public interface ResultObserver {
    void onSuccess(Object value);

    void onError(Throwable error);

    void onComplete();

    void replace(DisposableHandle handle);
}
