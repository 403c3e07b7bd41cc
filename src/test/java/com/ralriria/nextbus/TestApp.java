package com.ralriria.nextbus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.SplashActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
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
        // As in a new process: no snackbar of an earlier test still counts as shown (its timeout went with that
        // test's main looper, so a new snackbar would wait behind it for ever)
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
    }

    /**
     * The app's start for a user who has agreed to the terms: SplashActivity, then the guest choice or a Facebook
     * sign-in (through its stand-in), then MainActivity with its Home tab loaded.
     */
    public static MainActivity startMain(boolean signedIn) throws Exception {
        start();
        ApplicationProvider.getApplicationContext().getSharedPreferences("nextBus", Context.MODE_PRIVATE)
                .edit().putBoolean("agree", true).apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.mainLayout.getVisibility() == View.VISIBLE);
        splash.findViewById(signedIn ? R.id.imgFacebook : R.id.imgGuest).performClick();
        Intent[] next = new Intent[1];
        if (!waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null)) {
            throw new AssertionError("SplashActivity did not go on");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        GridView routes = main.findViewById(R.id.home_route_list);
        if (!waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0)) {
            throw new AssertionError("the Home tab did not load");
        }
        return main;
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
