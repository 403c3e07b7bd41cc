// Stand-in for RxJava (Predicate, obfuscated) internal type d_2: only the members that e_2.java calls; not used by the app's jobs.
package V3;

public interface d_2 {
    boolean test(Object value);
}
