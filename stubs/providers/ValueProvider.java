// Stand-in for Dagger (Provider, renamed) internal type ValueProvider: only the members that SupportAdapter.java calls; not used by the app's jobs.
package providers;

public interface ValueProvider {
}
