// Stand-in for Google datatransport (SQLiteEventStore) internal type g_2: only the members that a_2.java and e_2.java call; not used by the app's jobs.
package n2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.function.Supplier;

import g2.k_2;

public class g_2 {
    public static d2.c_2 f = new d2.c_2("proto");

    public Clock b;
    public a_2 d;
    public Supplier<String> e;

    public interface Clock {
        long w();
    }

    /**
     * Gives null in this stub, unlike the library's SQLiteEventStore, which opens and returns its
     * database.
     */
    public SQLiteDatabase a() {
        return null;
    }

    public Object h(e_2 function) {
        return function.apply(a());
    }

    public void m(long count, j2.c_2 reason, String logSource) {
    }

    public static Long b(SQLiteDatabase database, k_2 context) {
        return null;
    }

    public static String o(Iterable ids) {
        StringBuilder builder = new StringBuilder("(");
        for (Object id : ids) {
            if (builder.length() > 1) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.append(')').toString();
    }

    public static Object p(Cursor cursor, e_2 function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
