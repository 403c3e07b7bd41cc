package com.google.android.material.sidesheet;

import com.ralriria.nextbus.controller.NotifyDetailActivity;

/**
 * App class under an obfuscated name: told when FirebaseDataService's Remote Config fetch has
 * finished (with null when it failed), so the notice detail screen can load its notice.
 */
public final class b_2 {
    public final NotifyDetailActivity activity;
    public final int notificationId;

    public b_2(NotifyDetailActivity activity, int notificationId) {
        this.activity = activity;
        this.notificationId = notificationId;
    }

    /** The config is ready; value is the notice detail URL from it, or null after a failure. */
    public void d(String value) {
        activity.loadNotificationDetail(notificationId);
    }
}
