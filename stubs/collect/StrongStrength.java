// Stand-in for Guava (MapMakerInternalMap.Strength.STRONG, renamed) internal type StrongStrength: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

public class StrongStrength extends Strength {
}
