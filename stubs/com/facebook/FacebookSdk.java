// Stand-in for Facebook SDK internal type FacebookSdk: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package com.facebook;

import org.json.JSONObject;

public final class FacebookSdk {
    public interface GraphRequestCreator {
        GraphRequest createPostRequest(AccessToken accessToken, String publishUrl, JSONObject publishParams, GraphRequest.Callback callback);
    }

    public static GraphRequest b(AccessToken accessToken, String publishUrl, JSONObject publishParams, GraphRequest.Callback callback) {
        return null;
    }

    public static void f(boolean enabled) {
    }

    public static void g(boolean enabled) {
    }
}
