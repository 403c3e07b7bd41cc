// Stand-in for Kotlin stdlib (Function2 as taken by CoroutineContext.fold, renamed) internal type FoldFunction: only the members that CoroutineContext.java and AbstractContextElement.java call; not used by the app's jobs.
package app.function;

import app.coroutine.ContextElement;

public interface FoldFunction {
    Object invoke(Object operand, ContextElement element);
}
