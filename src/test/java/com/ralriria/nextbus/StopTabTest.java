/*
 * Robolectric tests exercise the Stop tab from a full app start: nearby listing and markers, the
 * out-of-region prompt, a denied location permission, search, ETAs at a stop, favourites, the
 * long-press menu and the info page. openStopTab() sets up each test by starting the app through
 * TestApp.startMain (which resets servers and Firebase), optionally granting location, setting a
 * GPS last-known fix and selecting the tab, then waiting for stops. It stores the activity in
 * main, which grid(), listed() and the tests read, so it must run first. read() and texts() turn a
 * Firestore document and a view tree into values the assertions can compare.
 */
package com.ralriria.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoWebActivity;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.ui.stop.StopFragment;

import org.junit.Test;
import org.osmdroid.views.overlay.Marker;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.util2.AppUtils;

/** The Stop tab from the app's start: nearby stops, region prompt, stop search, ETAs at a stop, stop favourite, info pages. */
@RunWith(RobolectricTestRunner.class)
public class StopTabTest {
    private MainActivity main;

    /** Starts the app with the location permission and a last location, opens the Stop tab and waits for its list. */
    private StopFragment openStopTab(boolean signedIn, boolean permitted, double lat, double lng) throws Exception {
        main = TestApp.startMain(signedIn);
        Application app = ApplicationProvider.getApplicationContext();
        // Without the grant the app has to ask, and Robolectric records that request for the test
        // to answer.
        if (permitted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // The position is given only as the GPS provider's last known fix, stamped with the
        // current time.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_stop);
        // grid() is null until the fragment's view exists, so both null and an empty list keep the
        // wait going, for up to 10 s.
        assertTrue("the Stop tab did not list stops", TestApp.waitFor(() -> grid() != null && grid().getCount() > 0));
        return (StopFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private GridView grid() {
        return main.findViewById(R.id.stopList);
    }

    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid().getCount(); i++) {
            // Every grid item is taken to be a BusStop; its name_tc is what the expected lists
            // hold.
            names.add(((BusStop) grid().getItemAtPosition(i)).getName_tc());
        }
        return names;
    }

    private static Map<String, Object> read(DocumentReference document) {
        Map<String, Object> data = new HashMap<>();
        document.get().addOnSuccessListener(d -> {
            if (d.getData() != null) {
                data.putAll(d.getData());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return data;
    }

    /**
     * Depth-first concatenation of every TextView's text in brackets, so "101" and "1" give
     * "[101][1]", and contains("[1]") matches only the label that is exactly 1.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void nearbyStopsAreListedNearestFirstWithMarkers() throws Exception {
        StopFragment stops = openStopTab(false, true, 22.3193, 114.1694);
        // Mong Kok: the two KMB stops and the minibus stop within 500 m, nearest first
        assertEquals(List.of("旺角站", "旺角站", "旺角亞皆老街"), listed());
        // Starting from 0 means the first stop only needs a non-negative distance.
        double last = 0;
        for (int i = 0; i < grid().getCount(); i++) {
            BusStop stop = (BusStop) grid().getItemAtPosition(i);
            // Distances must never decrease down the list and must stay within AppUtils.stopLimit.
            assertTrue(stop.getDistanceMeter() >= last && stop.getDistanceMeter() <= AppUtils.stopLimit);
            last = stop.getDistanceMeter();
        }
        // One map marker for each of the three listed stops.
        assertEquals(3, stops.osmMarkers.size());
        // Inside the region no prompt is shown.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void locationOutsideTheRegionBringsTheRegionPrompt() throws Exception {
        openStopTab(false, true, 22.19, 113.55);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(main.getString(R.string.region_mo)));
        // Choosing the offered region stores "MO" in prefs and starts SplashActivity again; idle()
        // runs whatever the click posts to the looper.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MO", main.getSharedPreferences("nextBus", 0).getString("region", ""));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedLocationPermissionOffersTheAppSettings() throws Exception {
        openStopTab(false, false, 22.3193, 114.1694);
        // The permission request made while the tab opened is answered as denied, reusing its own
        // request code and permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(main.getString(R.string.location_permission_error), message.getText().toString());
        // The snackbar's action button opens this app's details page in system settings.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void searchByNameFindsTheStopAndAnEmptySearchGoesBackToNearby() throws Exception {
        StopFragment stops = openStopTab(false, true, 22.3193, 114.1694);
        EditText search = main.findViewById(R.id.editTextSearch);
        search.setText("蘇屋");
        // Masking the IME options yields the field's configured action id, so onEditorAction fires
        // as the keyboard's action key would.
        search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertEquals(List.of("蘇屋巴士總站"), listed());
        // The nearby stops' markers leave the map with them
        assertEquals(stops.osmMarkers, stops.osmMapView.getOverlays().stream().filter(o -> o instanceof Marker).collect(Collectors.toList()));
        // The English name finds the same stop.
        search.setText("SO UK");
        search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        assertEquals(List.of("蘇屋巴士總站"), listed());
        search.setText("");
        // With the field emptied, the nearby button brings back the three Mong Kok stops.
        main.findViewById(R.id.iTNearby).performClick();
        assertEquals(List.of("旺角站", "旺角站", "旺角亞皆老街"), listed());
    }

    @Test
    public void tappingAStopShowsTheEtasOfEveryRouteThereAndRecordsIt() throws Exception {
        // Wan Chai, Hennessy Road: KMB 101 and, joined through JointBus, Citybus 1 and 101 at the same place
        openStopTab(false, true, 22.278, 114.176);
        DocumentReference user = FirebaseFirestore.getInstance().collection("NextBus").document(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Position 0's row view, also used below to find that row's ETAs.
        View row = grid().getChildAt(0);
        grid().performItemClick(row, 0, 0);
        ViewGroup etas = row.findViewById(R.id.eta_holder);
        // ETAs load over HTTP into the tapped row's eta_holder, so the test waits until children
        // appear.
        assertTrue(TestApp.waitFor(() -> etas.getChildCount() > 0));
        String shown = texts(etas);
        assertTrue(shown, shown.contains("[101]") && shown.contains("[1]"));
        // History is written asynchronously; String.valueOf turns a missing key into "null", which
        // keeps the wait going.
        assertTrue(TestApp.waitFor(() -> String.valueOf(read(user).get("history-stop")).contains("灣仔軒尼詩道")));
    }

    @Test
    public void signedInUserAddsAStopFavourite() throws Exception {
        openStopTab(true, true, 22.3193, 114.1694);
        BusStop stop = (BusStop) grid().getItemAtPosition(0);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        grid().getChildAt(0).findViewById(R.id.action_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertTrue(TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        // Expected toast: the favourite_added string, one space, then the stop's name.
        assertEquals(main.getString(R.string.favourite_added) + " 旺角站", ShadowToast.getTextOfLatestToast());
        // The favourite lives at NextBus/{uid}/favourite-stop-1/{company}-{stop}.
        assertEquals("旺角站", read(FirebaseFirestore.getInstance().collection("NextBus/" + uid + "/favourite-stop-1").document(stop.getCompany() + "-" + stop.getStop())).get("name_tc"));
    }

    @Test
    public void stopMenuAsGuestAsksToLogInOpensTheMapAndSharesEveryRoute() throws Exception {
        // Star Ferry bus terminus: KMB 1A and 2
        openStopTab(false, true, 22.293963, 114.168827);
        // The same listener is invoked directly three times, each opening a fresh menu for the
        // first stop.
        AdapterView.OnItemLongClickListener longPress = grid().getOnItemLongClickListener();
        longPress.onItemLongClick(grid(), grid().getChildAt(0), 0, 0);
        // For a guest, the first menu item leads to a dialog containing the abNotLogin text.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(main.getString(R.string.abNotLogin)));

        longPress.onItemLongClick(grid(), grid().getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        // The second item starts a geo: URI with the same coordinates that were passed to
        // openStopTab.
        assertEquals("geo:22.293963,114.168827", shadowOf(main).getNextStartedActivity().getDataString());

        longPress.onItemLongClick(grid(), grid().getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        Intent[] sent = new Intent[1];
        // The share intent may start only after further looper work, so it is polled.
        assertTrue(TestApp.waitFor(() -> (sent[0] = shadowOf(main).getNextStartedActivity()) != null));
        String text = sent[0].getStringExtra(Intent.EXTRA_TEXT);
        // The spaces make 1A and 2 match as whole route numbers, not as digits inside other text.
        assertTrue(text, text.contains(" 1A ") && text.contains(" 2 "));
    }

    @Test
    public void infoButtonsOpenASignedPageAndAreHiddenInMacau() throws Exception {
        openStopTab(false, true, 22.3193, 114.1694);
        main.findViewById(R.id.iBMenu).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(NextBusInfoWebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("InfoWebUrl");
        // The page URL must carry a token and the set latitude, with no {language} placeholder
        // left unfilled.
        assertTrue(url, url.contains("&token=") && url.contains("&latitude=22.3193") && !url.contains("{language}"));

        main.getSharedPreferences("nextBus", 0).edit().putString("region", "MO").apply();
        BottomNavigationView tabs = main.findViewById(R.id.nav_view);
        tabs.setSelectedItemId(R.id.navigation_home);
        // Leaving the tab and selecting it again rebuilds the Stop tab, which picks up the MO
        // region stored above.
        tabs.setSelectedItemId(R.id.navigation_stop);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.tFiltovator).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iBMenu).getVisibility());
    }
}
