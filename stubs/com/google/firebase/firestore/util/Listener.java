// Stand-in for Firebase Firestore internal type Listener: only the members that CallbackRouter.kt calls; not used by the app's jobs.
package com.google.firebase.firestore.util;

public interface Listener<T> {
    void onValue(T value);
}
