// Stand-in for Google datatransport (Priority, renamed) internal type Priority: only the members that TaskRunner.java calls; not used by the app's jobs.
package app.priority;

public enum Priority {
}
