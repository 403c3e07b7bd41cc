// Stand-in for RxJava (Function, obfuscated) internal type c_2: only the members that ResultCallback.kt calls; not used by the app's jobs.
package V3;

public interface c_2 {
    Object apply(Object value);
}
