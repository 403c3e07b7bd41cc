// Stand-in for request dispatcher (renamed library type) internal type Request: only the members that DispatchTask.java calls; not used by the app's jobs.
package request;

public class Request {
}
