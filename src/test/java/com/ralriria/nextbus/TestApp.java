package com.ralriria.nextbus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import replacement.TransportServer;

/** What the tests share: the replacement servers, fresh data per test, waiting on the main looper. */
public final class TestApp {
    private TestApp() {
    }

    /** Starts the replacement server, points the app's API hosts at it and seeds the Firebase replacement anew. */
    public static void start() throws Exception {
        System.setProperty("nextbus.apiBase", "http://127.0.0.1:" + TransportServer.start(0));
        FirebaseFirestore.resetForTesting();
        FirebaseDatabase.resetForTesting();
        FirebaseRemoteConfig.resetForTesting();
        FirebaseAuth.resetForTesting();
    }

    /** Runs the main looper, its clock moving on, until the condition holds (HTTP answers arrive on other threads), at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
