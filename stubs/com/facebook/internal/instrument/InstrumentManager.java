// Stand-in for Facebook SDK internal type InstrumentManager: only the members that CallbackDispatcher.java calls; not used by the app's jobs.
package com.facebook.internal.instrument;

public final class InstrumentManager {
    public static void a(boolean enabled) {
    }

    public static void b(boolean enabled) {
    }

    public static void c(boolean enabled) {
    }
}
