// Stand-in for a library's (renamed) lookup key, internal type LookupKey: only what NullResolver.java uses (the type); not used by the app's jobs.
package app.lookup;

public interface LookupKey {
}
