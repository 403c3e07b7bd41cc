// Stand-in for RxJava (Consumer, obfuscated) internal type b_2: only the members that e_2.java calls; not used by the app's jobs.
package V3;

public interface b_2 {
    void accept(Object value);
}
