// Stand-in for Google datatransport (CctTransportBackend response) internal type c_2: only the members that e_2.java calls; not used by the app's jobs.
package e2;

import java.net.URL;

public final class c_2 {
    public final int a;
    public final URL b;
    public final long c;
    public final String d;

    public c_2(int code, URL redirectUrl, long nextRequestMillis, String nid) {
        this.a = code;
        this.b = redirectUrl;
        this.c = nextRequestMillis;
        this.d = nid;
    }
}
