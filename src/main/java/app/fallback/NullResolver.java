/*
 * A shared Resolver whose resolve returns null for every LookupKey.
 */
package app.fallback;

import app.lookup.LookupKey;

public final class NullResolver extends Resolver {
    public static final NullResolver INSTANCE = new NullResolver();

    @Override // app.fallback.Resolver
    public final Object resolve(LookupKey lookupKey) {
        return null;
    }
}
