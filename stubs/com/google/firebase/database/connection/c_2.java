// Stand-in for Google datatransport (Uploader lambda, R8-merged here) internal type c_2: only the members that a_2.java calls; not used by the app's jobs.
package com.google.firebase.database.connection;

import g2.k_2;
import n2.e_2;

public final class c_2 implements e_2 {
    public final long a;
    public final k_2 b;

    public c_2(long time, k_2 context) {
        this.a = time;
        this.b = context;
    }

    @Override
    public Object apply(Object object) {
        return null;
    }
}
