// Stand-in for Firebase Remote Config internal type ConfigGetParameterHandler: only the members that DispatchRunnable.kt calls; not used by the app's jobs.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.common.util.BiConsumer;

public class ConfigGetParameterHandler {
    public static void a(BiConsumer listener, String key, ConfigContainer container) {
    }
}
