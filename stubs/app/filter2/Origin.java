// Stand-in for selection-tracking library (renamed) internal type Origin: only the members that SupportAdapter.java calls; not used by the app's jobs.
package app.filter2;

public class Origin {
}
