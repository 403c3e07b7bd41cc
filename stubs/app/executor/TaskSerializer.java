// Stand-in for androidx.work (SerialExecutor, renamed) internal type TaskSerializer: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package app.executor;

public interface TaskSerializer {
    void scheduleNext();
}
