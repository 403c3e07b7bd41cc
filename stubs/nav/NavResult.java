// Stand-in for androidx.navigation (DeepLinkMatch, renamed) internal type NavResult: only the members that ChipHolder.kt calls; not used by the app's jobs.
package nav;

public class NavResult implements Comparable<NavResult> {
    @Override
    public int compareTo(NavResult other) {
        return 0;
    }
}
