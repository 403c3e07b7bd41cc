// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook login is a remote
// sign-in service that can't be had here). Logging in signs in a local test account at once: the
// registered callback gets onSuccess on the main looper with that account's access token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final String TEST_USER_ID = "local-test-user";
    private static final String TEST_TOKEN = "local-test-token";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        AccessToken accessToken = new AccessToken(TEST_TOKEN, TEST_USER_ID);
        AccessToken.setCurrentAccessToken(accessToken);
        FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onSuccess(new LoginResult(accessToken)));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Library-internal status-callback step; only CallbackRouter.completed calls it; it does nothing here. */
    public static void c(String loggerRef, LoginLogger logger, com.facebook.LoginStatusCallback callback, String toastMessage, android.os.Bundle result) {
    }
}
