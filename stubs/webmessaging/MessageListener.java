// Stand-in for androidx.webkit (WebViewCompat.WebMessageListener, renamed) internal type MessageListener: only the members that SupportAdapter.java calls; not used by the app's jobs.
package webmessaging;

import android.net.Uri;
import android.webkit.WebView;

import webkit.support.JsReplyProxyAdapter;

public interface MessageListener {
    void onPostMessage(WebView view, MessageData message, Uri sourceOrigin, boolean isMainFrame, JsReplyProxyAdapter replyProxy);
}
