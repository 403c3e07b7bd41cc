// Stand-in for library state holder (renamed) internal type StateHolder: only the members that SupportAdapter.java calls; not used by the app's jobs.
package nodes;

public interface StateHolder {
    Object getState();
}
