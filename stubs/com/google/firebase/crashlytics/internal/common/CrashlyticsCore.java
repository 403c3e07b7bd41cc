// Stand-in for Firebase Crashlytics internal type CrashlyticsCore: only the members that DispatchRunnable.kt and CallableDispatcher.java call; not used by the app's jobs.
package com.google.firebase.crashlytics.internal.common;

import java.util.Map;

public final class CrashlyticsCore {
    public static void i(CrashlyticsCore core, Throwable error, Map<String, String> keys) {
    }

    /** Whether the previous run left a crash marker; this stand-in writes no markers. */
    public static Object b(CrashlyticsCore core) {
        return Boolean.FALSE;
    }
}
