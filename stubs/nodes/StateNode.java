// Stand-in for library state node (renamed) internal type StateNode: only the members that SupportAdapter.java calls; not used by the app's jobs.
package nodes;

public class StateNode {
}
