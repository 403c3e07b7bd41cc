// Stand-in for androidx.work (ConstraintTracker listener, renamed) internal type Observer: only the members that DispatchTask.java calls; not used by the app's jobs.
package observer;

public class Observer {
    public Object key;
    public Object value;

    public void onChanged(Object key, Object state) {
    }
}
