// Stand-in for Google datatransport (SQLiteEventStore, renamed) internal type LocalEventDatabase: only the members that MultiCallback.kt calls; not used by the app's jobs.
package eventstore;

import android.database.sqlite.SQLiteDatabase;

public class LocalEventDatabase {
    public SQLiteDatabase database;

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public static String toInClause(Iterable ids) {
        StringBuilder builder = new StringBuilder("(");
        for (Object id : ids) {
            if (builder.length() > 1) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.append(')').toString();
    }
}
