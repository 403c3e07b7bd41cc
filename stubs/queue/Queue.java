// Stand-in for Volley (CacheDispatcher network queue, renamed) internal type Queue: only the members that DispatchTask.java calls; not used by the app's jobs.
package queue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Queue {
    public final BlockingQueue<Item> queue = new LinkedBlockingQueue<>();
}
