// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging; no push
// service here). getToken gives one local registration token per process, on the main looper.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.standin.MainLooperTasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = "local-" + UUID.randomUUID();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return MainLooperTasks.succeed(token);
    }
}
