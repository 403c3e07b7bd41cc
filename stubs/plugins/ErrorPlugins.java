// Stand-in for RxJava (RxJavaPlugins, renamed) internal type ErrorPlugins: only the members that AtomicDisposable.java calls; not used by the app's jobs.
package plugins;

public final class ErrorPlugins {
    /** With no error handler set, an undeliverable error goes to the thread's uncaught-exception handler. */
    public static void onError(Throwable error) {
        error.printStackTrace();
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }
}
