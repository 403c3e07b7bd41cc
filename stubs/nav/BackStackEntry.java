// Stand-in for androidx.navigation (NavBackStackEntry, renamed) internal type BackStackEntry: only the members that ChipHolder.kt calls; not used by the app's jobs.
package nav;

import android.os.Bundle;

public class BackStackEntry {
    public String id;
    public SavedStateController savedStateController;

    public Bundle arguments() {
        return null;
    }

    public static class SavedStateController {
        public void save(Bundle outBundle) {
        }
    }
}
