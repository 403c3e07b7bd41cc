// Stand-in for Guava (Interner, renamed) internal type InternPool: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

public interface InternPool {
    Object internString(String value);
}
