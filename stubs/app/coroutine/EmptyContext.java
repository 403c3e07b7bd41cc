// Stand-in for Kotlin stdlib (EmptyCoroutineContext, renamed) internal type EmptyContext: only the members that DispatchTask.java and CombinedContext.java call; not used by the app's jobs.
package app.coroutine;

import app.function.FoldFunction;

/** The context with no elements; tag and instance are the one object. */
public final class EmptyContext implements CoroutineContext {
    public static final EmptyContext tag = new EmptyContext();
    public static final EmptyContext instance = tag;

    private EmptyContext() {
    }

    @Override
    public Object fold(Object operand, FoldFunction func) {
        return operand;
    }

    @Override
    public ContextElement get(ContextKey key) {
        return null;
    }

    @Override
    public CoroutineContext minusKey(ContextKey key) {
        return this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context;
    }
}
