// Stand-in for Guava (MapMakerInternalMap.Strength, renamed) internal type Strength: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

public class Strength {
    public static final StrongStrength STRONG = new StrongStrength();
    public static final WeakStrength WEAK = new WeakStrength();
}
