// Stand-in for Firebase Remote Config (Kotlin extensions) internal type RemoteConfigKt$configUpdates$1$registration$1: only the members that SwitchRunnable.java calls; not used by the app's jobs.
package com.google.firebase.remoteconfig;

import app.flow.ConfigUpdateChannel;

public final class RemoteConfigKt$configUpdates$1$registration$1 {
    public static void a(ConfigUpdateChannel channel, ConfigUpdate update) {
    }
}
