// Stand-in for Firebase Firestore internal type AsyncEventListener: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.FirebaseFirestoreException;

public final class AsyncEventListener {
    public static void a(AsyncEventListener listener, Object value, FirebaseFirestoreException error) {
    }
}
