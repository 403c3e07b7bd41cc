// Stand-in for androidx.work (ConstraintTracker state, renamed) internal type StateHolder: only the members that DispatchTask.java calls; not used by the app's jobs.
package state;

public class StateHolder {
    public Object state;
}
