/*
 * Callback that delivers a received token string to its listener.
 */
package app.callback;

public interface TokenCallback {
    void onTokenReceived(String str);
}
