// Stand-in for androidx.webkit (WebViewProviderFactory, renamed) internal type ProviderFactoryAdapter: only the members that SupportAdapter.java calls; not used by the app's jobs.
package webkit.support;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public interface ProviderFactoryAdapter {
    ProfileStoreBoundaryInterface getProfileStore();

    String[] getWebViewFeatures();

    WebViewProviderBoundaryInterface createWebView(WebView webView);

    StaticsBoundaryInterface getStatics();
}
