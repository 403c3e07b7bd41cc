// Stand-in for Firebase In-App Messaging internal type FirebaseInAppMessagingDisplayCallbacks: only the members that MultiCallback.kt calls; not used by the app's jobs.
package com.google.firebase.inappmessaging;

public interface FirebaseInAppMessagingDisplayCallbacks {
}
