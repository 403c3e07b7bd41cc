/*
 * A context that is also a single element identified by its key.
 */
package app.coroutine;

public interface ContextElement extends CoroutineContext{
    public ContextKey getKey();
}
