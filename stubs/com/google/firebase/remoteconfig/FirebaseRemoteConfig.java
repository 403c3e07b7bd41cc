// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Remote Config client; the
// backend can't be had here). The "server" values are the "remoteConfig" section of
// firebase-seed.json (key to string value); fetchAndActivate makes them the active values and
// completes with true on the main looper. Before that, getters give the static defaults
// ("", false, 0), as on a first start with no defaults set.
// Stand-in hook: resetForTesting() drops the active values (Robolectric runs many tests in one JVM).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.standin.MainLooperTasks;
import com.google.firebase.standin.Seed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Stand-in hook for tests: forgets the activated values. */
    public static void resetForTesting() {
        synchronized (getInstance()) {
            getInstance().active.clear();
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return MainLooperTasks.succeed(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return MainLooperTasks.succeed(() -> {
            synchronized (this) {
                active.clear();
                for (Map.Entry<String, Object> entry : Seed.section("remoteConfig").entrySet()) {
                    active.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }, true);
    }

    // R8-synthetic continuation of activate (a_2 kind 1): after a successful fetch, the seed values become active.
    public static Object i(FirebaseRemoteConfig config, Task fetched, Task activated, Task completed) {
        if (!fetched.isSuccessful()) {
            return Tasks.forResult(false);
        }
        synchronized (config) {
            config.active.clear();
            for (Map.Entry<String, Object> entry : Seed.section("remoteConfig").entrySet()) {
                config.active.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return Tasks.forResult(true);
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE_VALUES.contains(getString(key).toLowerCase(Locale.ROOT));
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
