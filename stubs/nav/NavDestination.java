// Stand-in for androidx.navigation (NavDestination, renamed) internal type NavDestination: only the members that ChipHolder.kt calls; not used by the app's jobs.
package nav;

public class NavDestination {
    public NavGraph parent;

    public NavResult currentCallback(NavRequest request) {
        return null;
    }
}
