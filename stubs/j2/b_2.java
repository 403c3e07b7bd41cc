// Stand-in for Google datatransport (GlobalMetrics) internal type b_2: only the members that a_2.java calls; not used by the app's jobs.
package j2;

public final class b_2 {
    public final f_2 a;

    public b_2(f_2 storageMetrics) {
        this.a = storageMetrics;
    }
}
