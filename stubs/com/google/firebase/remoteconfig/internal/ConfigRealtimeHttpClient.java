// Stand-in for Firebase Remote Config internal type ConfigRealtimeHttpClient: only the members that a_2.java and MultiCallback.kt call; not used by the app's jobs.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;

public class ConfigRealtimeHttpClient {
    public static Task a(ConfigRealtimeHttpClient client, Task installationTokenTask, Task task) {
        return task;
    }

    public static Task b(ConfigRealtimeHttpClient client, Task installationIdTask, Task installationTokenTask, Task task) {
        return task;
    }
}
