/*
 * Robolectric tests drive SplashActivity's sign-in choices and check where each one leads: on to
 * MainActivity, back to the choices after a cancel, or, in login-only mode, to finishing without
 * MainActivity. splash() builds the screen and waits for its choices, started() pops started
 * intents until the named activity appears, mainStartedWithin3s() moves the clock past the
 * splash's delayed step, and assertSignedIn() checks Firebase Auth, the "nextBus" prefs and the
 * user's Firestore document together. started() and mainStartedWithin3s() both consume the
 * activity's queue of started intents, so each call sees only starts not yet taken by an earlier
 * call.
 */
package com.ralriria.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Sign-in at the start: Facebook, Google (the older sign-in screen), a cancelled sign-in, a guest's login-only re-entry. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String MAIN = MainActivity.class.getName();
    /**
     * Class name of the screen the Google button starts; started() waits for it, and that very
     * intent is what receiveResult answers.
     */
    private static final String SIGN_IN = "com.google.android.gms.auth.api.signin.internal.SignInHubActivity";

    @Test
    public void facebookSignInStoresTheAccountAndGoesOnToMain() throws Exception {
        SplashActivity splash = splash(null);
        splash.findViewById(R.id.imgFacebook).performClick();
        // Fails after the 10 s that waitFor allows if MainActivity is never started; starts of
        // other screens are dropped on the way.
        started(splash, MAIN);
        assertSignedIn(splash, "facebook.com");
        // The loading dialog must be gone once the account is stored and MainActivity is started.
        assertFalse(splash.loadingDialog.isShowing());
    }

    @Test
    public void googleSignInResultStoresTheAccountAndGoesOnToMain() throws Exception {
        SplashActivity splash = splash(null);
        splash.findViewById(R.id.imgGoogle).performClick();
        // What the Play services sign-in screen hands back: the account under "googleSignInAccount", in the
        // library's own JSON form of an account (GoogleSignInAccount.zaa reads it)
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1\",\"tokenId\":\"google-id-token\","
                + "\"email\":\"rider@example.com\",\"expirationTime\":\"4102444800\",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[]}");
        // Robolectric matches a result to the request it answers, so the result goes to the exact
        // intent the splash started.
        shadowOf(splash).receiveResult(started(splash, SIGN_IN), Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        started(splash, MAIN);
        assertSignedIn(splash, "google.com");
    }

    @Test
    public void cancelledGoogleSignInStaysOnTheChoices() throws Exception {
        SplashActivity splash = splash(null);
        String guest = FirebaseAuth.getInstance().getCurrentUser().getUid();
        splash.findViewById(R.id.imgGoogle).performClick();
        // The sign-in screen's answer to a cancel: RESULT_CANCELED with status 12501 (SIGN_IN_CANCELLED)
        shadowOf(splash).receiveResult(started(splash, SIGN_IN), Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertFalse(mainStartedWithin3s(splash));
        assertFalse(splash.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("登入"));
        assertEquals(guest, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void guestAddingAFavouriteSignsInAndReturns() throws Exception {
        MainActivity main = TestApp.startMain(false);
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        GridView routes = main.findViewById(R.id.home_route_list);
        // Clicking the first Home route makes MainActivity start the route screen, which is then
        // built from that intent.
        routes.performItemClick(routes.getAdapter().getView(0, null, routes), 0, 0);
        Activity route = Robolectric.buildActivity(NextBusInfoOMapActivity.class,
                started(main, NextBusInfoOMapActivity.class.getName())).setup().get();
        GridView stops = route.findViewById(R.id.stopGridVIew);
        // The route's stops arrive over HTTP on another thread, so the looper is run until the
        // grid has any.
        assertTrue(TestApp.waitFor(() -> stops.getAdapter() != null && stops.getAdapter().getCount() > 0));
        stops.getOnItemLongClickListener().onItemLongClick(stops, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A guest is asked to log in first; its button opens SplashActivity for a login only
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Built from the intent the route screen started, so splash() neither resets Firebase nor
        // rewrites prefs, and the guest from startMain stays signed in.
        SplashActivity splash = splash(started(route, SplashActivity.class.getName()));
        splash.findViewById(R.id.imgFacebook).performClick();
        assertFalse(mainStartedWithin3s(splash));
        // In login-only mode the splash finishes itself instead of going on to MainActivity.
        assertTrue(splash.isFinishing());
        assertSignedIn(splash, "facebook.com");
    }

    /** SplashActivity for a user who has agreed to the terms, its sign-in choices shown; intent as LoginRedirectListener makes it. */
    private static SplashActivity splash(Intent intent) throws Exception {
        // Only a fresh start (no intent) resets the servers and Firebase and records agreement to
        // the terms.
        if (intent == null) {
            TestApp.start();
            ApplicationProvider.getApplicationContext().getSharedPreferences("nextBus", Context.MODE_PRIVATE)
                    .edit().putBoolean("agree", true).apply();
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(TestApp.waitFor(() -> splash.mainLayout.getVisibility() == View.VISIBLE));
        return splash;
    }

    /** The next start of the named activity, others started meanwhile (a permission request) passed over. */
    private static Intent started(Activity activity, String className) {
        // One-slot array so the lambda can keep the intent it popped; each poll pops one, so
        // non-matching starts are discarded.
        Intent[] started = new Intent[1];
        assertTrue(className + " not started", TestApp.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && className.equals(started[0].getComponent().getClassName())));
        return started[0];
    }

    /** Runs the main looper past the splash's 2 s step to the next screen, and says whether MainActivity was started meanwhile. */
    private static boolean mainStartedWithin3s(Activity activity) {
        // Moves the main looper's clock 3 s ahead, so work the splash posted with a 2 s delay runs
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Drains every queued start, returning true at the first MainActivity; intents without a
        // component are skipped.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && MAIN.equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The current user signed in through the provider, stored in prefs and merged into NextBus/{uid}. */
    private static void assertSignedIn(Activity activity, String provider) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertFalse(user.isAnonymous());
        assertTrue(user.getProviderData().stream().anyMatch(info -> provider.equals(info.getProviderId())));
        assertEquals(user.getUid(), activity.getSharedPreferences("nextBus", Context.MODE_PRIVATE).getString("firebaseAccount", null));
        // The default is true, so this passes only if the key is stored as false.
        assertFalse(activity.getSharedPreferences("nextBus", Context.MODE_PRIVATE).getBoolean("cannotUseFirebase", true));
        Object[] doc = new Object[1];
        // The Firestore read completes asynchronously; the listener fills doc[0], which waitFor
        // then polls.
        FirebaseFirestore.getInstance().collection("NextBus").document(user.getUid()).get()
                .addOnSuccessListener(snapshot -> doc[0] = snapshot.getData());
        assertTrue(TestApp.waitFor(() -> doc[0] != null));
        assertEquals(user.getUid(), ((Map<?, ?>) doc[0]).get("firebaseAccount"));
    }
}
