/*
 * Builds threads by mode: mode 0 wraps the runnable in a TaskThread, while any other mode wraps it
 * in a0_2 with argument 2 and names the thread "glide-active-resources".
 */
package app.tasks;

import com.google.common.util.concurrent.a0_2;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int mode;

    public NamedThreadFactory(int mode) {
        this.mode = mode;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        int i = this.mode;
        if (i != 0) {
            return new Thread(new a0_2(runnable, 2), "glide-active-resources");
        }
        return new TaskThread(runnable);
    }
}
