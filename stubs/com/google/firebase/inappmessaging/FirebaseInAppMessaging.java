// Stand-in for Firebase In-App Messaging internal type FirebaseInAppMessaging: only the members that e_2.java calls; not used by the app's jobs.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.TriggeredInAppMessage;

public class FirebaseInAppMessaging {
    public static void a(FirebaseInAppMessaging messaging, TriggeredInAppMessage message) {
    }
}
