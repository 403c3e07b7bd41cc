// Stand-in for Google datatransport (Uploader, renamed) internal type EventUploader: only the members that MultiCallback.kt calls; not used by the app's jobs.
package tasks;

public class EventUploader {
    public Object eventStore;
}
