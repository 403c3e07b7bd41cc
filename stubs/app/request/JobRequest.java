// Stand-in for Google datatransport (TransportContext, renamed) internal type JobRequest: only the members that TaskRunner.java calls; not used by the app's jobs.
package app.request;

import app.priority.Priority;

public class JobRequest {
    public Priority priority;

    public JobRequest withPriority(Priority priority) {
        JobRequest request = new JobRequest();
        request.priority = priority;
        return request;
    }
}
