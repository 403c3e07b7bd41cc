// Stand-in for a library's (renamed) key resolver base, internal type Resolver: only the members that NullResolver.java overrides; not used by the app's jobs.
package app.fallback;

import app.lookup.LookupKey;

public abstract class Resolver {
    public abstract Object resolve(LookupKey lookupKey);
}
