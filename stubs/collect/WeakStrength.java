// Stand-in for Guava (MapMakerInternalMap.Strength.WEAK, renamed) internal type WeakStrength: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

public class WeakStrength extends Strength {
}
