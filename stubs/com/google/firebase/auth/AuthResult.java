// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth client): the result of a
// stand-in sign-in or link.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
