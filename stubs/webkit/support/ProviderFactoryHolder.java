// Stand-in for androidx.webkit (WebViewGlueCommunicator's provider factory holder, renamed) internal type ProviderFactoryHolder: only the members that FeatureSet.java uses; not used by the app's jobs.
package webkit.support;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class ProviderFactoryHolder {
    /** No WebView APK with the support library glue is installed here, so the factory has no features. */
    public static final ProviderFactoryAdapter factory = new ProviderFactoryAdapter() {
        @Override
        public ProfileStoreBoundaryInterface getProfileStore() {
            throw WebViewFeatures.unsupported();
        }

        @Override
        public String[] getWebViewFeatures() {
            return new String[0];
        }

        @Override
        public WebViewProviderBoundaryInterface createWebView(WebView webView) {
            throw WebViewFeatures.unsupported();
        }

        @Override
        public StaticsBoundaryInterface getStatics() {
            throw WebViewFeatures.unsupported();
        }
    };
}
