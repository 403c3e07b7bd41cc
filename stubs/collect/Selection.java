// Stand-in for selection-tracking library (renamed) internal type Selection: only the members that SupportAdapter.java calls; not used by the app's jobs.
package collect;

public class Selection {
}
