/*
 * Callback that tells a listener a loading state flag changed.
 */
package app.callback;

public interface LoadingListener {
    void onLoadingChanged(boolean z);
}
