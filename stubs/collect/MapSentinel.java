// Stand-in for Guava (MapMakerInternalMap sentinel, renamed) internal type MapSentinel: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

public class MapSentinel {
}
