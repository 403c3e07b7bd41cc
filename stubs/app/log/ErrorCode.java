// Stand-in for Google datatransport (LogEventDropped.Reason, renamed) internal type ErrorCode: only the members that TaskRunner.java calls; not used by the app's jobs.
package app.log;

public enum ErrorCode {
    MAX_RETRIES_REACHED,
    INVALID_PAYLOD
}
