// Stand-in for Google datatransport (CctTransportBackend request) internal type b_2: only the members that e_2.java calls; not used by the app's jobs.
package e2;

import java.net.URL;

public final class b_2 {
    public URL a;
    public Object b;
    public String c;
    public String d;
}
