// Stand-in for RxJava (forwarding observer, renamed) internal type ForwardingObserver: only the members that SupportAdapter.java calls; not used by the app's jobs.
package relays;

import java.util.concurrent.atomic.AtomicReference;

import observers.ResultObserver;

/** Holds its upstream DisposableHandle (see DisposalHelper) and the observer it forwards to. */
public class ForwardingObserver extends AtomicReference {
    public ResultObserver downstream;
}
