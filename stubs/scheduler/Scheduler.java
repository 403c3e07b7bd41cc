// Stand-in for androidx.work (DelayedWorkTracker scheduler, renamed) internal type Scheduler: only the members that DispatchTask.java calls; not used by the app's jobs.
package scheduler;

import workspec.WorkSpecEntry;

public class Scheduler {
    public static String TAG = "DelayedWorkTracker";

    public Database database;

    public interface Database {
        void insert(WorkSpecEntry[] entries);
    }
}
