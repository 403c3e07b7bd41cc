// Stand-in for androidx.work (coroutine job to CallbackToFutureAdapter completer, renamed) internal type CompleterCallback: only the members that MultiCallback.kt calls; not used by the app's jobs.
package completion;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import jobs.DeferredJob;

public final class CompleterCallback {
    public final int kind;
    public final CallbackToFutureAdapter.Completer completer;
    public final DeferredJob job;

    public CompleterCallback(int kind, CallbackToFutureAdapter.Completer completer, DeferredJob job) {
        this.kind = kind;
        this.completer = completer;
        this.job = job;
    }
}
