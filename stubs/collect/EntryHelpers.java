// Stand-in for Guava (MapMakerInternalMap entry helpers, renamed) internal type EntryHelpers: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

public class EntryHelpers {
    public static final EntryHelpers STRONG_KEYS = new EntryHelpers();
    public static final EntryHelpers WEAK_KEYS = new EntryHelpers();
}
