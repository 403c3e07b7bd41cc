// Stand-in for Google datatransport (EventInternal builder) internal type i_2: only the members that a_2.java calls; not used by the app's jobs.
package g2;

import java.util.List;
import java.util.Map;

public final class i_2 {
    public String a;
    public Integer b;
    public m_2 c;
    public Long d;
    public Long e;
    public Map f;
    public Integer g;
    public String h;
    public byte[] i;
    public byte[] j;
    public List k;
    public String l;

    public j b() {
        j event = new j();
        event.a = a;
        event.b = b;
        event.c = c;
        event.d = d;
        event.e = e;
        event.f = f;
        event.g = g;
        event.h = h;
        event.i = i;
        event.j = j;
        event.k = k;
        event.l = l;
        return event;
    }
}
