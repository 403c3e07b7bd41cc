// Stand-in for androidx.webkit (WebViewFeatureInternal, renamed) internal type WebViewFeatures: only the members that SupportAdapter.java and ProfileStoreAdapter.java call; not used by the app's jobs.
package webkit.support;

public final class WebViewFeatures {
    public static final Feature messagePayloadFeature = new Feature();
    public static final Feature multiProfileFeature = new Feature();

    /** The error a feature's method throws when the WebView in use lacks the feature. */
    public static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }

    public static final class Feature {
        public boolean isSupported() {
            return false;
        }
    }
}
