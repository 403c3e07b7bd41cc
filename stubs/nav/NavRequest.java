// Stand-in for androidx.navigation (NavDeepLinkRequest, renamed) internal type NavRequest: only the members that ChipHolder.kt calls; not used by the app's jobs.
package nav;

public class NavRequest {
}
