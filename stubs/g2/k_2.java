// Stand-in for Google datatransport (TransportContext) internal type k_2: only the members that a_2.java and e_2.java call; not used by the app's jobs.
package g2;

import A0.v_2;

public final class k_2 {
    public String a;
    public byte[] b;
    public Integer c;

    public static v_2 a() {
        return new v_2();
    }
}
