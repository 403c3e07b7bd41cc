// Stand-in for Facebook SDK internal type GraphRequest: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package com.facebook;

public class GraphRequest {
    public interface Callback {
    }
}
