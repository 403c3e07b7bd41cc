// Stand-in for Kotlin stdlib (Pair, renamed) internal type KeyValuePair: only the members that ChipHolder.kt calls; not used by the app's jobs.
package pairs;

public class KeyValuePair {
}
