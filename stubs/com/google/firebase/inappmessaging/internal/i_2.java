// Stand-in for Firebase In-App Messaging (obfuscated) internal type i_2: only the members that ResultCallback.kt calls; not used by the app's jobs.
package com.google.firebase.inappmessaging.internal;

public class i_2 {
}
