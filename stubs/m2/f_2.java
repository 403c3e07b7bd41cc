// Stand-in for Google datatransport (Uploader lambda) internal type f_2: only the members that a_2.java calls; not used by the app's jobs.
package m2;

import n2.e_2;
import n2.g_2;

public final class f_2 implements e_2 {
    public final int a;
    public final g_2 b;
    public final String c;

    public f_2(int kind, g_2 store, String query) {
        this.a = kind;
        this.b = store;
        this.c = query;
    }

    @Override
    public Object apply(Object object) {
        return null;
    }
}
