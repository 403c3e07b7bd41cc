// Stand-in for androidx.core (BundleKt.bundleOf, renamed) internal type BundleUtils: only the members that ChipHolder.kt calls; not used by the app's jobs.
package bundle;

import android.os.Bundle;

import pairs.KeyValuePair;

public final class BundleUtils {
    public static Bundle bundleOf(KeyValuePair... pairs) {
        return new Bundle(pairs.length);
    }
}
