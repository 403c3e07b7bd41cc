// Stand-in for Google datatransport (CctTransportBackend) internal type d_2: only the members that e_2.java calls; not used by the app's jobs.
package e2;

import com.google.firebase.encoders.DataEncoder;

public final class d_2 {
    public DataEncoder a;
    public int g;
}
