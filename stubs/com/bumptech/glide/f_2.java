// Stand-in for androidx.savedstate (SavedStateReader helpers) and Kotlin stdlib (CoroutineContext.Element defaults), obfuscated under a Glide name, internal type f_2: only the members that ChipHolder.kt and AbstractContextElement.java call; not used by the app's jobs.
package com.bumptech.glide;

import android.os.Bundle;

import app.coroutine.ContextElement;
import app.coroutine.ContextKey;
import app.coroutine.CoroutineContext;
import app.coroutine.EmptyContext;
import app.function.FoldFunction;

public final class f_2 {
    public static int i(Bundle bundle, String key) {
        return bundle.getInt(key);
    }

    /** An element's get: the element itself when the key is its own. */
    public static ContextElement h(ContextElement element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    /** An element's minusKey: nothing left when the key is its own. */
    public static CoroutineContext p(ContextElement element, ContextKey key) {
        return element.getKey() == key ? EmptyContext.instance : element;
    }

    /** A context's plus: each element of the right side replaces the left one of the same key. */
    public static CoroutineContext q(CoroutineContext left, CoroutineContext right) {
        if (right == EmptyContext.instance) {
            return left;
        }
        return (CoroutineContext) right.fold(left, (operand, element) -> {
            CoroutineContext rest = ((CoroutineContext) operand).minusKey(element.getKey());
            return rest == EmptyContext.instance ? element : new Combined(rest, element);
        });
    }

    /** A context of more than one element: the ones before, and the last one added. */
    static final class Combined implements CoroutineContext {
        final CoroutineContext left;
        final ContextElement element;

        Combined(CoroutineContext left, ContextElement element) {
            this.left = left;
            this.element = element;
        }

        @Override
        public Object fold(Object operand, FoldFunction func) {
            return func.invoke(left.fold(operand, func), element);
        }

        @Override
        public ContextElement get(ContextKey key) {
            ContextElement found = element.get(key);
            return found != null ? found : left.get(key);
        }

        @Override
        public CoroutineContext minusKey(ContextKey key) {
            if (element.get(key) != null) {
                return left;
            }
            CoroutineContext rest = left.minusKey(key);
            if (rest == left) {
                return this;
            }
            return rest == EmptyContext.instance ? element : new Combined(rest, element);
        }

        @Override
        public CoroutineContext plus(CoroutineContext context) {
            return q(this, context);
        }
    }
}
