// Stand-in for androidx.savedstate (missing-key error helper, renamed) internal type SavedStateErrors: only the members that ChipHolder.kt calls; not used by the app's jobs.
package state;

public final class SavedStateErrors {
    public static Object missingKey(String key) {
        throw new IllegalArgumentException("No valid saved state was found for the key '" + key + "'.");
    }
}
