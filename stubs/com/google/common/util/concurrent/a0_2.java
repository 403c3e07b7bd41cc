// Stand-in for an obfuscated Runnable (Glide's active-resources thread body, merged under a Guava name) internal type a0_2: only the members that NamedThreadFactory.java calls; not used by the app's jobs.
package com.google.common.util.concurrent;

import android.os.Process;

public final class a0_2 implements Runnable {
    public final Runnable runnable;
    public final int kind;

    public a0_2(Runnable runnable, int kind) {
        this.runnable = runnable;
        this.kind = kind;
    }

    /** Kind 2, the only one constructed: runs the task at background priority. */
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        runnable.run();
    }
}
