// Stand-in for kotlinx.coroutines (LimitedDispatcher, renamed) internal type TaskQueue: only the members that DispatchTask.java calls; not used by the app's jobs.
package taskqueue;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class TaskQueue {
    public static final AtomicIntegerFieldUpdater<TaskQueue> runningUpdater =
            AtomicIntegerFieldUpdater.newUpdater(TaskQueue.class, "running");

    public final Executor executor;
    public final Object lock = new Object();
    public volatile int running;
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }

    public Runnable poll() {
        return queue.poll();
    }
}
