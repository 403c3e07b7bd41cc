// Stand-in for androidx.webkit (JavaScriptReplyProxyImpl, renamed) internal type JsReplyProxyAdapter: only the members that SupportAdapter.java calls; not used by the app's jobs.
package webkit.support;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public class JsReplyProxyAdapter {
    public final JsReplyProxyBoundaryInterface boundary;

    public JsReplyProxyAdapter(JsReplyProxyBoundaryInterface boundary) {
        this.boundary = boundary;
    }
}
