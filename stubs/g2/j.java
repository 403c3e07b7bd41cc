// Stand-in for Google datatransport (EventInternal) internal type j: only the members that a_2.java calls; not used by the app's jobs.
package g2;

import java.util.List;
import java.util.Map;

public final class j {
    public String a;
    public Integer b;
    public m_2 c;
    public long d;
    public long e;
    public Map f;
    public Integer g;
    public String h;
    public byte[] i;
    public byte[] j;
    public List k;
    public String l;
}
