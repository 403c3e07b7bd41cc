/*
 * Builds credential request options from a server client id. Two separate bundles are created from
 * the id, and both are given the same two settings: auto-select disabled and a type priority of
 * 500. The scope set is left empty.
 */
package app.credential;

import android.os.Bundle;

import java.util.Set;

import app.bundle.BundleFactory;
import app.collections.EmptySet;

public final class GoogleIdOptions {
    public final Bundle bundle;
    public final Bundle fallbackBundle;
    public final Set scopes;
    public final String serverClientId;

    public GoogleIdOptions(String str) {
        Bundle bundle = BundleFactory.createBundle(str);
        Bundle bundle1 = BundleFactory.createBundle(str);
        EmptySet emptySet = EmptySet.INSTANCE;
        this.bundle = bundle;
        this.fallbackBundle = bundle1;
        this.scopes = emptySet;
        // Both bundles get identical values, so changing one setting means changing both lines of
        // the pair.
        this.bundle.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false);
        this.fallbackBundle.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false);
        this.bundle.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE", 500);
        this.fallbackBundle.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE", 500);
        this.serverClientId = str;
        // The empty-id check runs only after both bundles are built and every field is set, so
        // BundleFactory.createBundle receives an empty id before the exception is thrown; a null
        // id reaches createBundle first too and then fails on length().
        if (str.length() <= 0) {
            throw new IllegalArgumentException("serverClientId should not be empty");
        }
    }
}
