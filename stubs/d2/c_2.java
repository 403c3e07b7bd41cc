// Stand-in for Google datatransport (Encoding) internal type c_2: only the members that a_2.java calls; not used by the app's jobs.
package d2;

public final class c_2 {
    public final String a;

    public c_2(String name) {
        this.a = name;
    }
}
