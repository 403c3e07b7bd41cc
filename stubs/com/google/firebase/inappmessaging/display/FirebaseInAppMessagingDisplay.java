// Stand-in for Firebase In-App Messaging Display internal type FirebaseInAppMessagingDisplay: only the members that MultiCallback.kt calls; not used by the app's jobs.
package com.google.firebase.inappmessaging.display;

import android.app.Activity;

import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.model.InAppMessage;

public class FirebaseInAppMessagingDisplay {
    public static void a(FirebaseInAppMessagingDisplay display, Activity activity, InAppMessage message, FirebaseInAppMessagingDisplayCallbacks callbacks) {
    }
}
