// Stand-in for androidx.loader (Loader, renamed) internal type Loader: only the members that DispatchTask.java calls; not used by the app's jobs.
package loader;

import java.util.concurrent.atomic.AtomicBoolean;

public class Loader {
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public Listener listener;
    public int state;

    public interface Listener {
        void dispatchOnCancelled(Loader loader, Object result);

        void dispatchOnLoadComplete(Loader loader, Object result);
    }
}
