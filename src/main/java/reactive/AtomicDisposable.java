/*
 * Holds one disposable handle in an AtomicReference and also acts as a completion observer.
 * replace and dispose go through DisposalHelper on this same reference. A terminal onComplete or
 * onError marks it DISPOSED with lazySet. An error is not passed downstream; it is wrapped in
 * UnhandledErrorException and sent to ErrorPlugins.
 */
package reactive;

import disposables.DisposableHandle;

import disposal.DisposalHelper;

import errors.UnhandledErrorException;

import java.util.concurrent.atomic.AtomicReference;

import observers.CompletionObserver;

import plugins.ErrorPlugins;

public final class AtomicDisposable extends AtomicReference implements CompletionObserver, DisposableHandle {

    private static final long serialVersionUID = -7545121636549663526L;

    @Override
    public final void replace(DisposableHandle next) {
        DisposalHelper.set(this, next);
    }

    @Override
    public final void dispose() {
        DisposalHelper.dispose(this);
    }

    @Override
    public final void onComplete() {
        lazySet(DisposalHelper.DISPOSED);
    }

    @Override
    public final void onError(Throwable e) {
        // The reference is marked disposed before the error is reported.
        lazySet(DisposalHelper.DISPOSED);

        ErrorPlugins.onError(new UnhandledErrorException(e));
    }
}
