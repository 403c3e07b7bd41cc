// Stand-in for gRPC (hard-coded class list supplier, renamed) internal type ListSupplier: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package supplier;

public interface ListSupplier {
    Object get();
}
