// Stand-in for Guava (Equivalence, renamed) internal type KeyEquivalence: only the members that SupportAdapter.java calls; not used by the app's jobs.
package equivalence;

public class KeyEquivalence {
}
