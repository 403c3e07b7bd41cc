// Stand-in for Dagger-generated component part (renamed) internal type Component: only the members that SupportAdapter.java calls; not used by the app's jobs.
package assembly;

public interface Component {
}
