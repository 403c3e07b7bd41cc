/*
 * Base class for context elements that carry a fixed key: fold applies the given operation once to
 * the operand and this element, getKey returns the key given at construction, and lookup, removal
 * and combining pass this element to helpers in f_2.
 */
package app.coroutine;

import app.function.FoldFunction;

public abstract class AbstractContextElement implements ContextElement {

    public final ContextKey key;

    public AbstractContextElement(final ContextKey key){
        this.key = key;
    }

    @Override
    public final Object fold(final Object operand, final FoldFunction operation){
        // The element is handed to the operation as the second argument.
        return operation.invoke(operand, this);
    }

    @Override
    public ContextElement get(final ContextKey key){
        return com.bumptech.glide.f_2.h(this, key);
    }

    @Override
    public final ContextKey getKey(){
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(final ContextKey key){
        return com.bumptech.glide.f_2.p(this, key);
    }

    @Override
    public final CoroutineContext plus(final CoroutineContext context){
        return com.bumptech.glide.f_2.q(this, context);
    }
}
