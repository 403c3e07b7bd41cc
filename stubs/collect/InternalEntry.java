// Stand-in for Guava (MapMakerInternalMap entry, renamed) internal type InternalEntry: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

public class InternalEntry {
    public final Object key;

    public InternalEntry(Object key) {
        this.key = key;
    }

    public Object getKey() {
        return key;
    }
}
