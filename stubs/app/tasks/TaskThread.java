// Stand-in for Glide (GlideExecutor's default worker thread, renamed) internal type TaskThread: only the members that NamedThreadFactory.java calls; not used by the app's jobs.
package app.tasks;

import android.os.Process;

public final class TaskThread extends Thread {
    public TaskThread(Runnable runnable) {
        super(runnable);
    }

    /** Runs the task at background priority. */
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        super.run();
    }
}
