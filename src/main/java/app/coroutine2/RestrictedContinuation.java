/*
 * Base continuation that is bound to the empty coroutine context. A non-null parent whose context
 * is anything other than EmptyContext.INSTANCE is rejected at construction. A null parent is
 * accepted, and getContext returns the empty context whatever the parent.
 */
package app.coroutine2;

import app.coroutine.Continuation2;
import app.coroutine.CoroutineContext;
import app.coroutine.EmptyContext;

public abstract class RestrictedContinuation extends BaseContinuation {
    public RestrictedContinuation(Continuation2 continuation2) {
        super(continuation2);
        if (continuation2 != null && continuation2.getContext() != EmptyContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    public final CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }
}
