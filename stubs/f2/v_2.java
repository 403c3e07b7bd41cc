// Stand-in for Google datatransport (LogResponse) internal type v_2: only the members that e_2.java calls; not used by the app's jobs.
package f2;

import java.io.Reader;

public final class v_2 {
    public final long a;

    public v_2(long nextRequestWaitMillis) {
        this.a = nextRequestWaitMillis;
    }

    public static v_2 a(Reader reader) {
        return new v_2(0L);
    }
}
