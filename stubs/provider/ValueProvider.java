// Stand-in for Glide (GlideSuppliers.GlideSupplier, renamed) internal type ValueProvider: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package provider;

public interface ValueProvider {
    Object get();
}
