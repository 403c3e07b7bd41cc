// Stand-in for Firebase Firestore internal type User: only the members that SwitchRunnable.java and CallbackRouter.kt call; not used by the app's jobs.
package com.google.firebase.firestore.auth;

public final class User {
}
