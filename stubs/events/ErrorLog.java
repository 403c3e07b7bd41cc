// Stand-in for kotlinx.coroutines (exception handler, renamed) internal type ErrorLog: only the members that DispatchTask.java calls; not used by the app's jobs.
package events;

public final class ErrorLog {
    public static void error(Object context, Throwable error) {
    }
}
