// Stand-in for Firebase In-App Messaging internal type TestDeviceHelper: only the members that e_2.java calls; not used by the app's jobs.
package com.google.firebase.inappmessaging.internal;

import b3.j;

public class TestDeviceHelper {
    public void processCampaignFetch(j response) {
    }
}
