// Stand-in for Firebase Firestore internal type FirebaseAuthCredentialsProvider: only the members that e_2.java calls; not used by the app's jobs.
package com.google.firebase.firestore.auth;

import com.google.firebase.inject.Provider;

public final class FirebaseAuthCredentialsProvider {
    public static void b(FirebaseAuthCredentialsProvider credentialsProvider, Provider provider) {
    }
}
