// Stand-in for Firebase Performance internal type SessionManager: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.google.firebase.perf.session;

import android.content.Context;

public class SessionManager {
    public static void b(SessionManager manager, Context context, PerfSession session) {
    }
}
