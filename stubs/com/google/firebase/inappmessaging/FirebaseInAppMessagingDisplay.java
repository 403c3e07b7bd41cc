// Stand-in for Firebase In-App Messaging internal type FirebaseInAppMessagingDisplay: only the members that MultiCallback.kt calls; not used by the app's jobs.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

public interface FirebaseInAppMessagingDisplay {
    void displayMessage(InAppMessage message, FirebaseInAppMessagingDisplayCallbacks callbacks);
}
