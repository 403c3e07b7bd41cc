// Stand-in for Guava (MapMaker, renamed) internal type MapBuilder: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

import equivalence.KeyEquivalence;

public class MapBuilder {
    public KeyEquivalence keyEquivalence;
    public boolean customMap;

    public Strength getKeyStrength() {
        return Strength.STRONG;
    }

    public Strength getValueStrength() {
        return Strength.STRONG;
    }
}
