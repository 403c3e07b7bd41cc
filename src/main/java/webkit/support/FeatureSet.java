/*
 * Caches, at class load, the WebView provider's reported feature names in a HashSet for membership
 * lookups.
 */
package webkit.support;

import java.util.Arrays;
import java.util.HashSet;

public abstract class FeatureSet {
    public static final HashSet supportedFeatures = new HashSet<>(Arrays.asList(ProviderFactoryHolder.factory.getWebViewFeatures()));
}
