// Stand-in for Guava (MapMakerInternalMap, renamed) internal type InternalMap: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

import java.util.concurrent.ConcurrentHashMap;

import equivalence.KeyEquivalence;

public class InternalMap extends ConcurrentHashMap<Object, Object> {
    public static final MapSentinel sentinel = new MapSentinel();

    public final MapBuilder builder;
    public final EntryHelpers helpers;

    public InternalMap(MapBuilder builder, EntryHelpers helpers) {
        this.builder = builder;
        this.helpers = helpers;
    }

    public int hash(Object key) {
        return key.hashCode();
    }

    public Segment segmentFor(int hash) {
        return new Segment();
    }

    public class Segment {
        public InternalEntry getEntry(int hash, Object key) {
            return containsKey(key) ? new InternalEntry(key) : null;
        }
    }
}
