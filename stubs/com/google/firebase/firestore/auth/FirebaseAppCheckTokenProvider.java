// Stand-in for Firebase Firestore internal type FirebaseAppCheckTokenProvider: only the members that e_2.java calls; not used by the app's jobs.
package com.google.firebase.firestore.auth;

import com.google.firebase.inject.Provider;

public final class FirebaseAppCheckTokenProvider {
    public static void a(FirebaseAppCheckTokenProvider tokenProvider, Provider provider) {
    }
}
