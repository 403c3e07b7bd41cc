// Stand-in for javax.inject (Provider, renamed) internal type Supplier2: only the members that DoubleCheckProvider.java calls; not used by the app's jobs.
package app.shared;

public interface Supplier2 {
    Object get();
}
