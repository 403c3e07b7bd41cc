// Stand-in for Google datatransport (EncodedPayload) internal type m_2: only the members that a_2.java calls; not used by the app's jobs.
package g2;

import d2.c_2;

public final class m_2 {
    public final c_2 a;
    public final byte[] b;

    public m_2(c_2 encoding, byte[] bytes) {
        this.a = encoding;
        this.b = bytes;
    }
}
