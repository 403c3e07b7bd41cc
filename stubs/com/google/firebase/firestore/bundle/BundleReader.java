// Stand-in for Firebase Firestore internal type BundleReader: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.google.firebase.firestore.bundle;

public final class BundleReader {
}
