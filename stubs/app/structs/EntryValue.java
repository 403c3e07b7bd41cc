// Stand-in for Firebase Firestore (a generated message, renamed) internal type EntryValue: only the members that MessageMapDefaults.java calls; not used by the app's jobs.
package app.structs;

public final class EntryValue {
    private static final EntryValue DEFAULT_INSTANCE = new EntryValue();

    public static EntryValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
