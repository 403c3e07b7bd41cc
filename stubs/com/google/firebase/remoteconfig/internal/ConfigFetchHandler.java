// Stand-in for Firebase Remote Config internal type ConfigFetchHandler: only the members that e_2.java, MultiCallback.kt and ResultCallback.kt call; not used by the app's jobs.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConfigFetchHandler {
    public static class FetchResponse {
    }

    public static Task a(ConfigFetchHandler handler, Task installationIdTask, Task installationTokenTask, Date fetchTime, Map customHeaders, Task task) {
        return task;
    }

    public static Task b(FetchResponse response, ConfigContainer container) {
        return null;
    }

    public static Task c(ConfigFetchHandler handler, Date fetchTime, Task task) {
        return task;
    }

    public static Task d(ConfigFetchHandler handler, HashMap customHeaders, Task task) {
        return task;
    }
}
