// Stand-in for library enabled-state holder (renamed) internal type Scheduler: only the members that TypedWrapper.kt calls; not used by the app's jobs.
package app.scheduler;

public class Scheduler {
    public States states;
    public Object stateKey;

    public interface States {
        void update(Object key, boolean value);
    }

    public void refresh() {
    }
}
