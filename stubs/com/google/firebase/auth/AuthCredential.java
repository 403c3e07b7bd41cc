// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth client): a provider id and
// the token the provider gave; the stand-in FirebaseAuth knows an account by the two.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    String accountKey() {
        return provider + ":" + token;
    }
}
