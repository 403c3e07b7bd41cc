/*
 * Callback that resumes a suspended computation with a result and exposes its context.
 */
package app.coroutine;

public interface Continuation2 {
    public CoroutineContext getContext();

    public void resumeWith(final Object result);
}
