// Stand-in for Facebook SDK internal type CodelessManager: only the members that MultiCallback.kt calls; not used by the app's jobs.
package com.facebook.appevents.codeless;

import com.facebook.internal.FetchedAppSettings;

public final class CodelessManager {
    public static void b(FetchedAppSettings appSettings, String applicationId) {
    }
}
