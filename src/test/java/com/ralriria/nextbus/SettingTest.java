/*
 * Drives MainActivity's Setting tab with Robolectric. openSetting starts the app and selects the
 * tab; click and choose tap grid and dialog list items and idle the main looper; button presses a
 * button of the latest dialog of either AlertDialog kind. The fields main and prefs are shared by
 * helpers and tests: openSettingAgain must run whenever main changes so prefs comes from the
 * current activity, and throughSplash replaces main with the activity started after
 * SplashActivity. Results are read from the nextBus SharedPreferences, started intents, toasts,
 * snackbars, dialogs and the signed-in user's NextBus document, which await and userDoc wait for.
 */
package com.ralriria.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.PromoteActivity;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import app.util2.AppUtils;

/** The Setting tab's grid items and buttons, the intro from the settings, and MainActivity's dialogs and back press. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * The activity under test; set by openSetting, by a test's own startMain, or by throughSplash
     * after a restart.
     */
    private MainActivity main;
    /**
     * The nextBus preferences of main, taken again in openSettingAgain.
     */
    private SharedPreferences prefs;

    @Test
    public void introFromSettingsClosesAtItsEndAndDecliningTheAgreementClosesTheApp() throws Exception {
        // Grid item 0 starts the intro.
        click(openSetting(false), 0);
        PromoteActivity intro = Robolectric.buildActivity(PromoteActivity.class, started(main)).setup().get();
        // pageCount clicks go past the last page; the intro finishing with no dialog shows that an
        // intro opened from the settings asks for no agreement.
        for (int i = 0; i < PromoteActivity.pageCount; i++) {
            intro.nextButton.performClick();
        }
        assertTrue(intro.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // With agree false, a new MainActivity starts the intro as a first run, which ends in the
        // agreement dialog.
        prefs.edit().putBoolean("agree", false).apply();
        MainActivity unagreed = Robolectric.buildActivity(MainActivity.class).setup().get();
        PromoteActivity firstRun = Robolectric.buildActivity(PromoteActivity.class, started(unagreed)).setup().get();
        for (int i = 0; i < PromoteActivity.pageCount; i++) {
            firstRun.nextButton.performClick();
        }
        // Declining the agreement must finish the intro and leave agree false.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(firstRun.isFinishing());
        assertFalse(prefs.getBoolean("agree", false));
    }

    @Test
    public void countdownChoiceIsSavedAndReachesTheWebPages() throws Exception {
        GridView grid = openSetting(true);
        // Grid item 5 is the countdown choice; the option at index 1 is saved as 2, locally and as
        // a Long in the user document.
        choose(click(grid, 5), 1);
        assertEquals(2, prefs.getInt("countdown", 1));
        assertEquals(2L, userDoc().get("countdown_setting"));

        click(grid, 1);
        Intent search = started(main);
        String url = search.getStringExtra("InfoWebUrl");
        // The 2 in the path is the countdown just chosen, followed by a numeric timestamp and a
        // 32-digit lowercase hex token.
        assertTrue(url, url.matches("https://info\\.example/routes/zh-Hants/2\\?timestamp=\\d+&token=[0-9a-f]{32}"));
        NextBusInfoWebActivity web = Robolectric.buildActivity(NextBusInfoWebActivity.class, search).setup().get();
        // The web activity must load the URL from the intent unchanged.
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        // Grid item 9 opens the privacy page, also carrying a timestamp.
        click(grid, 9);
        assertTrue(started(main).getStringExtra("InfoWebUrl").startsWith("https://info.example/privacy?timestamp="));
    }

    @Test
    public void guestLinksGoogleAndFacebookThenUnlinksFacebook() throws Exception {
        click(openSetting(false), 2);
        // Grid item 2 opens the account dialog; its row 1 sets linkAccount and starts sign-in for
        // a result.
        clickAccountRow(1);
        assertTrue(MainActivity.linkAccount);
        Intent googleSignIn = shadowOf(main).getNextStartedActivityForResult().intent;
        // A fixed account with an ID token and a far-future expiry is handed back as the sign-in
        // result.
        GoogleSignInAccount account = GoogleSignInAccount.zab("g-1", "google-id-token", "user@gmail.example", "User",
                null, null, null, Long.MAX_VALUE / 1000, "g-1", Collections.emptySet());
        shadowOf(main).receiveResult(googleSignIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        // Linking is asynchronous: the provider list gains google.com after firebase, and
        // linkAccount is cleared when done.
        assertTrue(TestApp.waitFor(() -> providers().equals("firebase,google.com") && !MainActivity.linkAccount));
        // The linked user's uid is kept in the firebaseAccount preference.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), prefs.getString("firebaseAccount", ""));

        click(openSettingAgain(), 2);
        // Row 0 links the other provider while it is absent; once linked, the same row asks for
        // confirmation and unlinks it.
        clickAccountRow(0);
        assertTrue(TestApp.waitFor(() -> providers().equals("firebase,google.com,facebook.com")));

        click(openSettingAgain(), 2);
        clickAccountRow(0);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestApp.waitFor(() -> providers().equals("firebase,google.com")));
    }

    @Test
    public void languageChoiceRestartsInSimplifiedChinese() throws Exception {
        // Grid item 3 is the language; option 1 saves zh and starts a restart.
        choose(click(openSetting(true), 3), 1);
        assertEquals("zh", prefs.getString("language", ""));
        MainActivity restarted = throughSplash();
        // The Setting tab title must now come from the Simplified Chinese resources.
        assertEquals("设定", ((BottomNavigationView) restarted.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.navigation_setting).getTitle().toString());
        assertEquals("zh", userDoc().get("language"));
        click(openSettingAgain(), 0);
        PromoteActivity intro = Robolectric.buildActivity(PromoteActivity.class, started(main)).setup().get();
        assertEquals("查询巴士、小巴、港铁、轻铁及渡轮的到站时间", ((TextView) intro.pager.getChildAt(0)).getText().toString());
        // Starting at 1, pageCount - 1 clicks reach the last page without passing it, so the
        // button shows its final label rather than finishing.
        for (int i = 1; i < PromoteActivity.pageCount; i++) {
            intro.nextButton.performClick();
        }
        assertEquals("开始使用", intro.nextButton.getText().toString());
        // A single back press only shows the press-again toast, here in Simplified Chinese.
        main.onBackPressed();
        assertEquals("再按一次返回键离开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void regionChoiceClearsTheTablesAndRestartsInMacau() throws Exception {
        // Grid item 4 is the region; option 1 saves MO and drops the cached route list.
        choose(click(openSetting(true), 4), 1);
        assertEquals("MO", prefs.getString("region", ""));
        assertNull(AppUtils.routeList);
        MainActivity restarted = throughSplash();
        assertEquals("澳門", ((TextView) restarted.findViewById(R.id.home_region_label)).getText().toString());
        assertEquals("MO", userDoc().get("region"));
    }

    @Test
    public void mapProviderIsStoredAndComesBackFromTheUserDocument() throws Exception {
        GridView grid = openSetting(true);
        // Google Maps needs Play services, which this host lacks: only a hint, nothing stored
        choose(click(grid, 6), 1);
        assertTrue(TestApp.waitFor(() -> snackbar(main).equals(main.getString(R.string.accountGPHintMap))));
        // A refused choice must leave no map key at all.
        assertFalse(prefs.contains("map"));
        // Option 0 is saved as 1, locally and in the user document.
        choose(click(grid, 6), 0);
        assertEquals(1, prefs.getInt("map", 2));
        assertEquals(1L, userDoc().get("map_setting"));

        // With the local value removed, reload must restore it from the user document during the
        // restart.
        prefs.edit().remove("map").apply();
        main.findViewById(R.id.reloadBtn).performClick();
        throughSplash();
        assertTrue(TestApp.waitFor(() -> prefs.getInt("map", 2) == 1));
    }

    @Test
    public void updateDataNowRefreshesTheUpdateTime() throws Exception {
        main = TestApp.startMain(false);
        // An update time of 0 makes the label show the slash placeholder.
        main.getSharedPreferences("nextBus", Context.MODE_PRIVATE).edit().putLong("firebaseBusesUpdateTime", 0).apply();
        // main was set directly, so prefs and the grid are taken again here.
        GridView grid = openSettingAgain();
        TextView updateTime = main.findViewById(R.id.update_time);
        assertEquals("資料更新時間：/", updateTime.getText().toString());
        // the download may finish while the click's looper runs: only that the progress dialog came up
        Dialog progress = click(grid, 7);
        assertTrue(progress instanceof android.app.ProgressDialog);
        // The progress dialog closes when the download ends, then a snackbar reports it.
        assertTrue(TestApp.waitFor(() -> !progress.isShowing()));
        assertEquals(main.getString(R.string.download_finish), snackbar(main));
        // The new time is shown as year/month/day and hour:minute.
        assertTrue(updateTime.getText().toString(), updateTime.getText().toString().matches("資料更新時間：\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void feedbackMailNamesTheAppAndVersion() throws Exception {
        click(openSetting(false), 8);
        // The feedback item starts a chooser; the mail intent sits in its EXTRA_INTENT.
        Intent mail = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("NextBus V6.0.0 意見回饋", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void clearCacheAndReloadDropTheCachedTables() throws Exception {
        openSetting(true);
        // supportBtn clears the cache only after its dialog is confirmed.
        main.findViewById(R.id.supportBtn).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        // All three cached keys must be gone and the static route list cleared.
        assertFalse(prefs.contains("firebaseBuses") || prefs.contains("firebaseStops") || prefs.contains("firebaseBusesUpdateTime"));
        assertNull(AppUtils.routeList);

        main.findViewById(R.id.reloadBtn).performClick();
        // Reload finishes main, and throughSplash then checks the reset update time and the
        // restart.
        assertTrue(main.isFinishing());
        throughSplash();
    }

    @Test
    public void deleteAccountRemovesTheUserDataAndStartsOver() throws Exception {
        openSetting(true);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // Each write is awaited so the data exists before the delete starts.
        await(firestore.collection("NextBus").document(uid).set(Map.of("history", "1A", "region", "HK")));
        await(firestore.collection("NextBus/" + uid + "/favourite-1").document("A3ADFCDF8487ADB9-1A-O").set(Map.of("route", "1A")));
        await(firestore.collection("NextBus/" + uid + "/favourite-stop-1").document("A3ADFCDF8487ADB9").set(Map.of("stop", "A3ADFCDF8487ADB9")));

        main.findViewById(R.id.delete_account).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        Intent splash = started(main);
        // After deletion the app starts over from SplashActivity, signed out and with the
        // agreement cleared.
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(prefs.contains("agree"));
        Map<String, Object> doc = await(firestore.collection("NextBus").document(uid).get()).getData();
        // The user document is kept with is_deleted true while its history field is removed.
        assertEquals(true, doc.get("is_deleted"));
        assertFalse(doc.containsKey("history"));
        // The subcollections are emptied asynchronously, so both are re-read until empty.
        assertTrue(TestApp.waitFor(() -> await(firestore.collection("NextBus/" + uid + "/favourite-1").get()).size() == 0
                && await(firestore.collection("NextBus/" + uid + "/favourite-stop-1").get()).size() == 0));
    }

    @Test
    public void secondBackPressWithinTheDelayExits() throws Exception {
        main = TestApp.startMain(false);
        // The first press only arms the exit.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Idling 2100 ms lets the window after the first press run out, so the next press arms it
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A third press within the window exits.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void remoteConfigAsksForAForcedUpdateOrTheHmsBuild() throws Exception {
        main = TestApp.startMain(false);
        assertNull(ShadowDialog.getLatestDialog());
        // What the Remote Config server would say instead of the seed's values
        JSONObject update = AppUtils.stopsJson;
        try {
            // With force_update true and a minimum version code of 61, a new MainActivity shows
            // the update dialog; its positive button opens force_update_url and finishes.
            update.put("force_update", true).put("min_version_code", 61);
            MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
            button(DialogInterface.BUTTON_POSITIVE);
            assertEquals(update.getString("force_update_url"), shadowOf(old).getNextStartedActivity().getDataString());
            assertTrue(old.isFinishing());

            update.put("force_update", false);
            // is_hms_only brings a dialog whose negative button keeps the app open and stores a
            // positive hms_check_interval.
            AppUtils.routesJson.put("is_hms_only", true);
            MainActivity huawei = Robolectric.buildActivity(MainActivity.class).setup().get();
            button(DialogInterface.BUTTON_NEGATIVE);
            assertFalse(huawei.isFinishing());
            assertTrue(huawei.preferences.getLong("hms_check_interval", 0) > 0);
            // Once the interval is stored, a further MainActivity must show no dialog at all.
            ShadowDialog.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            AppUtils.stopsJson = null;
            AppUtils.routesJson = null;
        }
    }

    private GridView openSetting(boolean signedIn) throws Exception {
        main = TestApp.startMain(signedIn);
        // Starts main and switches to the Setting tab.
        return openSettingAgain();
    }

    private GridView openSettingAgain() {
        prefs = main.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_setting);
        // Idling lets the tab selection build the settings views before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.setting_items);
    }

    private static Dialog click(GridView grid, int position) {
        // A null view is enough for performItemClick, which passes the position to the grid's
        // listener.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog may belong to an earlier step if this click showed none; callers rely
        // on the click showing one.
        return ShadowDialog.getLatestDialog();
    }

    private static void choose(Dialog dialog, int which) {
        ((AlertDialog) dialog).getListView().performItemClick(null, which, which);
        // Idling runs whatever the list item's handler posted, such as saving or restarting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void button(int which) {
        // The latest dialog may be a framework or an androidx AlertDialog, so the button is looked
        // up through whichever class it is.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickAccountRow(int row) {
        // The account rows are the first GridView found depth-first in the dialog's window.
        GridView rows = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        rows.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The restart the settings asked for: SplashActivity, then MainActivity with its Home tab's tables loaded anew. */
    private MainActivity throughSplash() {
        // A restart requested by the settings must first have reset the update time to 0.
        assertEquals(0L, prefs.getLong("firebaseBusesUpdateTime", 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started(main)).setup().get();
        main = Robolectric.buildActivity(MainActivity.class, started(splash)).setup().get();
        // A positive update time shows the tables were downloaded again after the restart.
        assertTrue(TestApp.waitFor(() -> prefs.getLong("firebaseBusesUpdateTime", 0) > 0));
        return main;
    }

    private static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        // The wait is not asserted; the null check after it names the activity that started
        // nothing.
        TestApp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), next[0]);
        return next[0];
    }

    private static String providers() {
        // Provider IDs joined in the user's provider order, compared as one string such as
        // firebase,google.com.
        return FirebaseAuth.getInstance().getCurrentUser().getProviderData().stream()
                .map(UserInfo::getProviderId).collect(Collectors.joining(","));
    }

    private static Map<String, Object> userDoc() {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> data = await(FirebaseFirestore.getInstance().collection("NextBus").document(uid).get()).getData();
        // A missing document gives an empty map, so callers' get returns null instead of throwing.
        return data == null ? new HashMap<>() : data;
    }

    private static <T> T await(Task<T> task) {
        // Waits until the task completes; getResult then throws if the task failed.
        TestApp.waitFor(task::isComplete);
        return task.getResult();
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // An empty string when no snackbar is showing, so callers can compare with equals.
        return text == null ? "" : text.getText().toString();
    }

    private static <V extends View> V find(View view, Class<V> type) {
        // Depth-first search returning the first match in child order, the view itself first; null
        // when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
