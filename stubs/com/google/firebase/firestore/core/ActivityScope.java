// Stand-in for Firebase Firestore internal type ActivityScope: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package com.google.firebase.firestore.core;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

public final class ActivityScope {
    public static void a(FragmentActivity activity, Runnable callback) {
    }

    public static void b(Activity activity, Runnable callback) {
    }
}
