// Stand-in for Google datatransport (SQLiteEventStore, renamed) internal type EventStore: only the members that TaskRunner.java and ThunkSupplier.java call; not used by the app's jobs.
package app.store;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.job.TaskRunner;
import app.log.ErrorCode;
import app.request.JobRequest;

public class EventStore {
    public StoreConfig config;
    /** The open event database; none until one is opened. */
    public SQLiteDatabase database;

    public ArrayList loadEvents(SQLiteDatabase database, JobRequest request, int limit) {
        return new ArrayList();
    }

    public void recordDropped(long count, ErrorCode reason, String logSource) {
    }

    /** Runs action on the database in one transaction and returns its result. */
    public Object inTransaction(EventAction action) {
        database.beginTransaction();
        try {
            Object result = action.apply(database);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /** The next batch of events for request, with their metadata. */
    public Object loadFor(JobRequest request) {
        return inTransaction(new TaskRunner(2, this, request));
    }
}
