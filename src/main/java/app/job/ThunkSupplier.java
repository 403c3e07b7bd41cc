/*
 * Defers an event-store read until get is called. Kind 0 calls loadFor on the owner's store. Any
 * other kind runs the batch loader with metadata, TaskRunner kind 2, inside a store transaction.
 */
package app.job;

import app.request.JobRequest;
import app.store.EventStore;
import app.sync.Supplier;

public final class ThunkSupplier implements Supplier
{
    public final int kind;
    public final EventSource owner;
    public final JobRequest request;
    
    public ThunkSupplier(final EventSource owner, final JobRequest request, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.request = request;
    }
    
    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return ((EventStore)this.owner.eventStore).loadFor(this.request);
            default: {
                final EventStore store = (EventStore)this.owner.eventStore;
                return (Iterable)store.inTransaction(new TaskRunner(2, store, this.request));
            }
        }
    }
}
