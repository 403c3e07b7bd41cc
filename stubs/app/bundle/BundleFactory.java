// Stand-in for the googleid library (Google ID option request bundle, renamed) internal type BundleFactory: only the members that GoogleIdOptions.java calls.
package app.bundle;

import android.os.Bundle;

public final class BundleFactory {
    private static final String PREFIX = "com.google.android.libraries.identity.googleid.";

    /** The request data of a Google ID token option for the given server client id. */
    public static Bundle createBundle(String serverClientId) {
        Bundle bundle = new Bundle();
        bundle.putString(PREFIX + "BUNDLE_KEY_SERVER_CLIENT_ID", serverClientId);
        bundle.putBoolean(PREFIX + "BUNDLE_KEY_FILTER_BY_AUTHORIZED_ACCOUNTS", false);
        bundle.putBoolean(PREFIX + "BUNDLE_KEY_REQUEST_VERIFIED_PHONE_NUMBER", false);
        return bundle;
    }
}
