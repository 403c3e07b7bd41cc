/*
 * Drives the route screen through Robolectric. start grants fine location, sets a last known GPS
 * fix and clears the static route lists before launching MainActivity. open finds a Home row by
 * company and destination, taps it and builds the activity from the captured intent, and show
 * waits until every stop row is laid out. The tests check stop counts, which stop gets focus for a
 * given fix, shown ETA minutes against the API whose base is in the nextbus.apiBase system
 * property, the reverse direction, the information page and the search history in Firestore.
 * locate must come before open, because the nearest stop is chosen from the fix present when the
 * screen opens.
 */
package com.ralriria.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoWebActivity;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import app.util2.AppUtils;

import listeners.DelayedTaskRunnable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The route screen, opened from a route row of the Home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RouteScreenTest {

    /** Starts the app with location permission and the Home tab listing every operator's routes. */
    static MainActivity start(boolean signedIn) throws Exception {
        // Granting the permission on the shadow application lets the app read the last known
        // location that locate sets.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A fix must exist before the app starts; the same 0,0 fix is used again for the first
        // open of each route in the operator test.
        locate(0, 0);
        // Lists the app keeps in statics from an earlier test
        AppUtils.routeList = null;
        AppUtils.lineList = null;
        MainActivity main = TestApp.startMain(signedIn);
        // 25 is the Home row count once every operator's routes are loaded from the replacement
        // data; a different count means the cleared lists were not rebuilt as expected.
        assertEquals(25, ((GridView) main.findViewById(R.id.home_route_list)).getAdapter().getCount());
        return main;
    }

    static void locate(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix carries the current time, as a real last known location would.
        location.setTime(System.currentTimeMillis());
        // Robolectric's shadow LocationManager returns this fix from getLastKnownLocation for the
        // GPS provider; each call replaces the previous fix.
        shadowOf(ApplicationProvider.getApplicationContext().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Taps the Home row of the route and opens the screen it starts, its stops loaded. */
    static NextBusInfoOMapActivity open(MainActivity main, int company, String destination) {
        GridView routes = main.findViewById(R.id.home_route_list);
        // The scan has no upper bound, so the requested route must be on the Home list.
        int row = 0;
        while (!(((BusRoute) routes.getAdapter().getItem(row)).company == company
                && ((BusRoute) routes.getAdapter().getItem(row)).dest_tc.equals(destination))) {
            row++;
        }
        // A null view is enough for performItemClick, which passes the position and id to the
        // grid's item click listener; the click only asks for the route screen, so its intent is
        // taken from the shadow's started activities.
        routes.performItemClick(null, row, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NextBusInfoOMapActivity.class.getName(), intent.getComponent().getClassName());
        return show(intent);
    }

    static NextBusInfoOMapActivity show(Intent intent) {
        // setup runs create, start and resume and makes the window visible, so the stop grid gets
        // laid out and its rows can be counted.
        NextBusInfoOMapActivity screen = Robolectric.buildActivity(NextBusInfoOMapActivity.class, intent).setup().get();
        GridView stops = screen.findViewById(R.id.stopGridVIew);
        // The stop rows laid out on a tall screen
        assertTrue(TestApp.waitFor(() -> stops.getAdapter() != null && stops.getChildCount() == stops.getAdapter().getCount()));
        return screen;
    }

    /**
     * Reads the stop from the adapter rather than from a row view, so any adapter position works.
     */
    static BusStop stop(NextBusInfoOMapActivity screen, int position) {
        return (BusStop) ((GridView) screen.findViewById(R.id.stopGridVIew)).getAdapter().getItem(position);
    }

    /** The minutes of the ETA rows a stop row shows, once they are in. */
    static List<Integer> etaMinutes(View row) {
        ViewGroup holder = row.findViewById(R.id.eta_holder);
        // The wait result is not asserted: if no ETA rows arrive, the list comes back empty and a
        // caller's get(0) fails there.
        TestApp.waitFor(() -> holder.getChildCount() > 0);
        List<Integer> minutes = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            String text = ((TextView) holder.getChildAt(i).findViewById(R.id.minutetv)).getText().toString();
            // A vehicle due within the minute shows as arriving, a Light Rail train by the server's own 即將抵達
            String arriving = row.getContext().getString(R.string.arriving_short);
            // Each row becomes a number: digits give their minutes, an arriving text gives 0,
            // anything else -1; so "7" gives 7. Callers test >= 0 to mean a real ETA was shown.
            minutes.add(text.matches("\\d+") ? Integer.parseInt(text) : text.endsWith(arriving) || text.endsWith("抵達") ? 0 : -1);
        }
        return minutes;
    }

    @Test
    public void eachOperatorsRouteShowsItsStopsAndTheNearestStopsEtas() throws Exception {
        MainActivity main = start(false);
        // company, destination of the Home row, number of stops in the replacement data, the stop to stand at
        Object[][] routes = {{5, "秀茂坪(中)", 5, 1}, {5, "堅尼地城(卑路乍灣)", 5, 1}, {6, "小西灣(藍灣半島)", 5, 1}, {8, "大澳", 5, 1},
                {11, "旺角(亞皆老街)", 4, 1}, {1, "博覽館", 5, 1}, {3, "兆康", 5, 1}, {4, "八號花園", 8, 3}, {9, "長洲", 2, 0}};
        for (Object[] route : routes) {
            // The fix is reset because the previous iteration moved it onto a stop; this first
            // open only learns the stop positions.
            locate(0, 0);
            NextBusInfoOMapActivity first = open(main, (int) route[0], (String) route[1]);
            // Both counts are compared as Integer objects through assertEquals(String, Object,
            // Object), with the destination in the failure message.
            assertEquals(route[1] + " stops", route[2], ((GridView) first.findViewById(R.id.stopGridVIew)).getAdapter().getCount());
            BusStop here = stop(first, (int) route[3]);
            // Standing at that stop, the route screen opened again focuses it and shows its ETAs
            locate(here.latlng.getLatitude(), here.latlng.getLongitude());
            NextBusInfoOMapActivity screen = open(main, (int) route[0], (String) route[1]);
            // pendingTask is polled because the focus is scheduled after the screen opens; its
            // payload is the stop and its target the stop's row view.
            assertTrue(TestApp.waitFor(() -> screen.pendingTask != null));
            DelayedTaskRunnable focused = (DelayedTaskRunnable) screen.pendingTask;
            assertEquals(route[1] + " nearest", here.stop, ((BusStop) focused.payload).stop);
            // The target must be the very row view at the chosen position in the grid.
            assertEquals(((GridView) screen.findViewById(R.id.stopGridVIew)).getChildAt((int) route[3]), focused.target);
            assertTrue(route[1] + " ETAs", etaMinutes((View) focused.target).get(0) >= 0);
            if ("堅尼地城(卑路乍灣)".equals(route[1])) {
                // The Citybus stops of the joint route are merged into the KMB ones
                assertEquals("002140", here.getJointBusStop().stop);
            }
            if ((int) route[0] == 4) {
                // The buses on their way to the stop are drawn on the map
                assertTrue(route[1] + " vehicles", TestApp.waitFor(() -> !screen.busMarkers.isEmpty()));
            }
        }
    }

    @Test
    public void tappedStopShowsTheServersEtasAndReverseOpensTheOtherDirection() throws Exception {
        MainActivity main = start(false);
        NextBusInfoOMapActivity screen = open(main, 5, "秀茂坪(中)");
        GridView stops = screen.findViewById(R.id.stopGridVIew);
        // Row 2 can be read because show waited until every row was laid out.
        View row = stops.getChildAt(2);
        stops.performItemClick(row, 2, 2);
        List<Integer> shown = etaMinutes(row);

        // Asks the same API for the ETAs of the tapped stop on route 1A, so rows can be compared
        // one by one.
        JSONArray etas = get("/data.etabus.gov.hk/v1/transport/kmb/eta/" + stop(screen, 2).stop + "/1A/1").getJSONArray("data");
        // Epoch seconds, to match toEpochSecond of the server's ETA times.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < shown.size(); i++) {
            // Whole minutes to each ETA, truncated by integer division, so 150 seconds ahead gives
            // 2; a gap of one is allowed because the screen worked out its value at a different
            // moment.
            long minutes = (OffsetDateTime.parse(etas.getJSONObject(i).getString("eta")).toEpochSecond() - now) / 60;
            assertTrue(shown + " vs " + etas, Math.abs(shown.get(i) - minutes) <= 1);
        }
        // The size is checked after the loop so that a wrong value reports both full lists first.
        assertEquals(3, shown.size());

        // Clicking routeFavo starts this screen again for the other bound rather than changing the
        // current one.
        screen.findViewById(R.id.routeFavo).performClick();
        Intent reverse = shadowOf(screen).getNextStartedActivity();
        // The Home row opened the other bound, so the started intent's BusRoute must carry bound
        // I.
        assertEquals("I", ((BusRoute) reverse.getSerializableExtra("BusRoute")).bound);
        assertEquals("尖沙咀碼頭巴士總站", stop(show(reverse), 4).name_tc);
    }

    @Test
    public void routeInformationPageOpensAfterTheWarning() throws Exception {
        MainActivity main = start(false);
        NextBusInfoOMapActivity screen = open(main, 6, "小西灣(藍灣半島)");
        TextView info = screen.findViewById(R.id.routePath);
        // This route has an information link, so its label must be visible before it can be
        // clicked.
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        AlertDialog warning = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // The page starts only after the warning's positive button is handled, so the intent is
        // polled; the one-element array lets the lambda hand it out.
        assertTrue(TestApp.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null));
        Intent page = started[0];
        NextBusInfoWebActivity web = Robolectric.buildActivity(NextBusInfoWebActivity.class, page).setup().get();
        // The web activity must load the route's page with the zh-Hants language parameter.
        assertEquals("https://info.example/route/6/8X?lang=zh-Hants", web.webView.getUrl());
    }

    @Test
    public void openedRouteIsWrittenToTheSearchHistory() throws Exception {
        MainActivity main = start(true);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The history goes into the user's document, which a returning user has
        FirebaseFirestore.getInstance().collection("NextBus").document(uid).set(Map.of("firebaseAccount", uid));
        open(main, 8, "大澳");
        Object[] history = new Object[1];
        // The history write follows the screen opening asynchronously, so the document is re-read
        // until a history field appears, each read waited on by itself.
        assertTrue(TestApp.waitFor(() -> {
            Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("NextBus").document(uid).get();
            TestApp.waitFor(read::isComplete);
            return (history[0] = read.getResult().get("history")) != null;
        }));
        // The earlier set replaced the whole document, so the history can only hold this one
        // opened route, checked as its first entry.
        Map<String, Object> entry = (Map<String, Object>) ((List<?>) history[0]).get(0);
        assertEquals("1", entry.get("route"));
        assertEquals("大澳", entry.get("dest_tc"));
    }

    static JSONObject get(String path) throws Exception {
        // The base URL comes from the nextbus.apiBase system property; try-with-resources closes
        // the stream and the body is decoded as UTF-8 before parsing.
        try (InputStream in = new URL(System.getProperty("nextbus.apiBase") + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
