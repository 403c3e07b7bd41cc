// Stand-in for Google datatransport (TransportContext builder) internal type v_2: only the members that e_2.java calls; not used by the app's jobs.
package A0;

import g2.k_2;

public final class v_2 {
    public String a;
    public byte[] b_3;
    public Integer d;

    public void G(String backendName) {
        this.a = backendName;
    }

    public k_2 n() {
        k_2 context = new k_2();
        context.a = a;
        context.b = b_3;
        context.c = d;
        return context;
    }
}
