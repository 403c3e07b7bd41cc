// Stand-in for androidx.navigation (NavGraph, renamed) internal type NavGraph: only the members that ChipHolder.kt calls; not used by the app's jobs.
package nav;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.filter2.ChipHolder;

public class NavGraph extends NavDestination implements Iterable<NavDestination> {
    public ChipHolder impl;
    private final List<NavDestination> nodes = new ArrayList<>();

    public NavResult findTimes(NavRequest request, NavGraph lastVisited) {
        return null;
    }

    @Override
    public Iterator<NavDestination> iterator() {
        return nodes.iterator();
    }
}
