// Stand-in for request dispatcher (renamed library type) internal type Dispatcher: only the members that DispatchTask.java calls; not used by the app's jobs.
package dispatcher;

import request.Request;

public interface Dispatcher {
    void dispatch(Request request);
}
