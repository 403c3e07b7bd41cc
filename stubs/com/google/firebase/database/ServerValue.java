// Stand-in for com.google.firebase.database.ServerValue (Realtime Database client): increment(n)
// is the sentinel map {".sv": {"increment": n}}, which FirebaseDatabase adds to the stored number
// (a missing or non-number node counts as 0).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    private static final String SV = ".sv";

    public static Object increment(long delta) {
        return Collections.singletonMap(SV, Collections.singletonMap("increment", delta));
    }

    static boolean isIncrement(Object value) {
        return value instanceof Map && ((Map<?, ?>) value).get(SV) instanceof Map;
    }

    static Object applyIncrement(Object current, Object sentinel) {
        Number delta = (Number) ((Map<?, ?>) ((Map<?, ?>) sentinel).get(SV)).get("increment");
        if (!(current instanceof Number)) {
            return delta;
        }
        if (current instanceof Double || delta instanceof Double) {
            return ((Number) current).doubleValue() + delta.doubleValue();
        }
        return ((Number) current).longValue() + delta.longValue();
    }
}
