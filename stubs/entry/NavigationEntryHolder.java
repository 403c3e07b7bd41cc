// Stand-in for androidx.navigation (back stack entry holder, renamed) internal type NavigationEntryHolder: only the members that ChipHolder.kt calls; not used by the app's jobs.
package entry;

public class NavigationEntryHolder {
}
