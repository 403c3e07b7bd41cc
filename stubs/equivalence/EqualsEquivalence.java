// Stand-in for Guava (Equivalence.Equals, renamed) internal type EqualsEquivalence: only the members that SupportAdapter.java calls; not used by the app's jobs.
package equivalence;

public final class EqualsEquivalence extends KeyEquivalence {
    public static final EqualsEquivalence INSTANCE = new EqualsEquivalence();
}
