/*
 * Exercises the menu of a stop on the route screen, reusing RouteScreenTest to start the app and
 * open the 1A route screen. pick calls the grid's long-click listener with a laid-out row and
 * clicks an item of the newest AlertDialog: item 0 is favourite, 1 the map app, 2 share. started
 * polls for the next started activity, and read waits for a Firestore document and returns its
 * data. A guest gets a login prompt for a favourite; a signed-in user's favourites are stored
 * until the limit.
 */
package com.ralriria.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusStop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The menu of a stop on the route screen: favourite, map app, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class RouteStopTest {

    /** Long-presses the stop row and picks the menu item. */
    static void pick(NextBusInfoOMapActivity screen, int position, int item) {
        GridView stops = screen.findViewById(R.id.stopGridVIew);
        // Calling the listener directly needs no touch events; the row passed must already be laid
        // out, which RouteScreenTest.show ensured.
        stops.getOnItemLongClickListener().onItemLongClick(stops, stops.getChildAt(position), position, position);
        // The menu is a framework AlertDialog, so ShadowAlertDialog can click its list items by
        // index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    static Intent started(NextBusInfoOMapActivity screen) {
        Intent[] intent = new Intent[1];
        // The start can follow asynchronous work, so the next started activity is polled; the
        // array lets the lambda keep it.
        assertTrue(TestApp.waitFor(() -> (intent[0] = shadowOf(screen).getNextStartedActivity()) != null));
        return intent[0];
    }

    @Test
    public void guestGetsTheLoginPromptOpensTheMapAndSharesTheEtas() throws Exception {
        NextBusInfoOMapActivity screen = RouteScreenTest.open(RouteScreenTest.start(false), 5, "秀茂坪(中)");
        pick(screen, 1, 0);
        // For a guest the favourite item only opens a dialog titled with the not-logged-in text.
        assertEquals(screen.getString(R.string.abNotLogin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        BusStop stop = RouteScreenTest.stop(screen, 1);
        pick(screen, 1, 1);
        // The geo URI is formatted with %f, six decimals, under Locale.ENGLISH so the decimal
        // point stays a dot whatever the default locale.
        assertEquals(String.format(java.util.Locale.ENGLISH, "geo:%f,%f", stop.latlng.getLatitude(), stop.latlng.getLongitude()),
                started(screen).getDataString());

        pick(screen, 1, 2);
        Intent share = started(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is split on newlines: the first line is the stop name and the third the
        // operator, route and destination with an ETA or the departed text.
        String[] lines = share.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals("佐敦站", lines[0]);
        // A bus due within the minute is told as the last_bus_departed text
        assertTrue(lines[2], lines[2].matches("九巴 1A 秀茂坪\\(中\\) - (\\d+" + screen.getString(R.string.minute) + "|"
                + screen.getString(R.string.last_bus_departed) + ").*"));
    }

    @Test
    public void signedInUserAddsTheRouteStopFavouriteUntilTheLimit() throws Exception {
        NextBusInfoOMapActivity screen = RouteScreenTest.open(RouteScreenTest.start(true), 5, "秀茂坪(中)");
        // The row's info icon opens the same menu as a long press
        GridView stops = screen.findViewById(R.id.stopGridVIew);
        stops.getChildAt(2).findViewById(R.id.info_view).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Route-stop favourites live in the favourite-1 subcollection under the user's NextBus
        // document, each keyed by stop id, route and bound, as stopid-1A-O.
        String favourites = "NextBus/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/favourite-1";
        BusStop stop = RouteScreenTest.stop(screen, 2);
        // The wait is not asserted; the read after it and the assertions report a missing
        // document.
        TestApp.waitFor(() -> read(favourites, stop.stop + "-1A-O") != null);
        Map<String, Object> stored = read(favourites, stop.stop + "-1A-O");
        assertEquals(stop.name_tc, stored.get("name_tc"));
        // Firestore returns whole numbers as Long, so the company is compared through
        // Number.longValue.
        assertEquals(5L, ((Number) stored.get("company")).longValue());
        assertEquals(screen.getString(R.string.added_favourite) + " " + stop.name_tc, ShadowToast.getTextOfLatestToast());

        // Remote Config "favourite" allows 20
        for (int i = 1; i < 20; i++) {
            // One favourite already stored plus these 19 documents makes 20, so the next add must
            // be refused.
            FirebaseFirestore.getInstance().collection(favourites).document("S" + i + "-2-O").set(Map.of("route", "2"));
        }
        pick(screen, 3, 0);
        // The refusal arrives after the count is read from Firestore, so the toast is polled.
        assertTrue(TestApp.waitFor(() -> screen.getString(R.string.favourite_limit, 20).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("20"));
        // The refused stop must not have been written; a missing document gives null data.
        assertEquals(null, read(favourites, RouteScreenTest.stop(screen, 3).stop + "-1A-O"));
    }

    static Map<String, Object> read(String collection, String id) {
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection(collection).document(id).get();
        TestApp.waitFor(read::isComplete);
        // Firestore's getData returns null for a document that does not exist, which callers use
        // as "not stored".
        return read.getResult().getData();
    }
}
