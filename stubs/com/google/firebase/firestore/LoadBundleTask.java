// Stand-in for Firebase Firestore internal type LoadBundleTask: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.google.firebase.firestore;

public class LoadBundleTask {
}
