// Stand-in for Firebase In-App Messaging internal type ProxyAnalyticsConnector: only the members that e_2.java calls; not used by the app's jobs.
package com.google.firebase.inappmessaging.internal;

import com.google.firebase.inject.Provider;

public class ProxyAnalyticsConnector {
    public static void a(ProxyAnalyticsConnector connector, Provider provider) {
    }
}
