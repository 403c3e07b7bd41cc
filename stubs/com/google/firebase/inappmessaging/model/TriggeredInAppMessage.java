// Stand-in for Firebase In-App Messaging internal type TriggeredInAppMessage: only the members that e_2.java calls; not used by the app's jobs.
package com.google.firebase.inappmessaging.model;

public class TriggeredInAppMessage {
}
