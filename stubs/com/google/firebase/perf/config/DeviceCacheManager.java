// Stand-in for Firebase Performance internal type DeviceCacheManager: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package com.google.firebase.perf.config;

import android.content.Context;

public class DeviceCacheManager {
    public static void a(DeviceCacheManager manager, Context context) {
    }
}
