/*
 * Keyed collection of context elements: fold walks it with an accumulator, get looks up by key,
 * minusKey removes one key and plus merges another context.
 */
package app.coroutine;

import app.function.FoldFunction;

public interface CoroutineContext {

    public Object fold(final Object operand, final FoldFunction func);

    public ContextElement get(final ContextKey key);

    public CoroutineContext minusKey(final ContextKey key);

    public CoroutineContext plus(final CoroutineContext context);
}
