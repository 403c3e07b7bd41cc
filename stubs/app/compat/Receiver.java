// Stand-in for androidx.core (provider.CallbackWithHandler, renamed) internal type Receiver: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package app.compat;

import app.tasks.Outcome;

public interface Receiver {
    void deliver(Outcome outcome);
}
