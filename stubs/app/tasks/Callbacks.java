// Stand-in for androidx.core (provider.FontRequestWorker's pending replies, renamed) internal type Callbacks: only the members that CallbackDispatcher.java uses; not used by the app's jobs.
package app.tasks;

import java.util.HashMap;

public final class Callbacks {
    /** Guards map. */
    public static final Object lock = new Object();
    /** The callbacks waiting on each request key: key to an ArrayList of functional.Callback. */
    public static final HashMap map = new HashMap();
}
