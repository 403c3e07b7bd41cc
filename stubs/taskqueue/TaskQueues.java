// Stand-in for kotlinx.coroutines (dispatcher helpers, renamed) internal type TaskQueues: only the members that DispatchTask.java calls; not used by the app's jobs.
package taskqueue;

import java.util.concurrent.Executor;

public final class TaskQueues {
    public static boolean tryClaim(Executor executor, TaskQueue queue) {
        return false;
    }

    public static void schedule(Executor executor, TaskQueue queue, Runnable task) {
        executor.execute(task);
    }
}
