/*
 * Serialized form of a context, kept as a plain array of contexts.
 */
package app.coroutine;

import java.io.Serializable;

public final class CombinedContext implements Serializable {

    private static final long serialVersionUID = 0L;
    public final CoroutineContext[] elements;

    public CombinedContext(final CoroutineContext[] elements){
        this.elements = elements;
    }

    /**
     * On deserialization this rebuilds a live context by adding each array entry with plus, left
     * to right, starting from EmptyContext.instance, so an empty array resolves to that instance.
     */
    private final Object readResolve(){
        final CoroutineContext[] elements = this.elements;
        CoroutineContext left = EmptyContext.instance;
        for(CoroutineContext element : elements){
            left = left.plus(element);
        }
        return left;
    }
}
