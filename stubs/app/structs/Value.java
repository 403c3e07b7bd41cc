// Stand-in for Firebase Firestore (Value message, renamed) internal type Value: only the members that ValueMapEntryHolder.java calls; not used by the app's jobs.
package app.structs;

public final class Value {
    private static final Value DEFAULT_INSTANCE = new Value();

    public static Value getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
