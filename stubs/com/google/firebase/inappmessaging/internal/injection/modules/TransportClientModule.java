// Stand-in for Firebase In-App Messaging internal type TransportClientModule: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package com.google.firebase.inappmessaging.internal.injection.modules;

public class TransportClientModule {
    public static Object b(byte[] bytes) {
        return bytes;
    }
}
