// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (Facebook login is a remote
// sign-in service that can't be had here).
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
