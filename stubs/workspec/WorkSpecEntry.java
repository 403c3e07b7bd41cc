// Stand-in for androidx.work (WorkSpec, renamed) internal type WorkSpecEntry: only the members that DispatchTask.java calls; not used by the app's jobs.
package workspec;

public class WorkSpecEntry {
    public String id;
}
