// Stand-in for androidx.emoji2 (metadata load callback, renamed) internal type LoadCallback: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package app.support;

import java.util.concurrent.ThreadPoolExecutor;

import com.bumptech.glide.d_2;

public class LoadCallback {
    public final d_2 callback;
    public final ThreadPoolExecutor executor;

    public LoadCallback(d_2 callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
