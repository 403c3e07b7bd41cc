/*
 * Drives the Favourite tab of a MainActivity that TestApp starts. For a signed-in user, open first
 * writes two route favourites and two stop favourites to the user's Firestore collections, with
 * orders that differ from their writing order. The tests then read rows through the RecyclerView's
 * view holders and fake swipes and drags with raw touch events. They check the Firestore documents
 * through stored afterwards. Dialog checks rely on swipe resetting ShadowDialog, so menu sees only
 * the dialog that the swipe opened.
 */
package com.ralriria.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.model.BusRoute;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The Favourite tab from the app's start: route and stop favourites with ETAs, refresh, open, swipe menu, reorder. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTabTest {
    private static final String STOP = "A3ADFCDF8487ADB9"; // KMB 尖沙咀碼頭巴士總站, on routes 1A and 2
    /**
     * Set by open for each test.
     */
    private MainActivity main;
    /**
     * Set once the Favourite tab's list exists; the touch and row helpers need it.
     */
    private RecyclerView list;

    @Test
    public void routeTabListsFavouritesInStoredOrderWithEtas() throws Exception {
        open(true);
        // Route 2 has order 0 and 1A has order 1, so 2 comes first, although 1A was written first.
        assertEquals("2", text(row(0), R.id.favourite_route));
        assertEquals("1A", text(row(1), R.id.favourite_route));
        assertEquals("尖沙咀碼頭巴士總站", text(row(1), R.id.favourite_stop));
        assertEquals("1A", text(etaRow(1), R.id.route_tv));
    }

    /**
     * Idling 44 seconds leaves the first ETA line the same view. Idling 2 more, 46 in all,
     * replaces it, which puts the refresh period between the two.
     */
    @Test
    public void etasRefreshEvery45Seconds() throws Exception {
        open(true);
        View eta = etaRow(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(44));
        assertSame(eta, etaRow(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(TestApp.waitFor(() -> etaRow(0) != null && etaRow(0) != eta));
        assertEquals("2", text(etaRow(0), R.id.route_tv));
    }

    @Test
    public void stopTabListsFavouritesInStoredOrder() throws Exception {
        open(true);
        stopTab();
        // Order 0 belongs to 跑馬地(上)巴士總站, so it leads, and 佐敦站 with order 1 follows.
        assertEquals("跑馬地(上)巴士總站", text(row(0), R.id.stop_name));
        assertEquals("佐敦站", text(row(1), R.id.stop_name));
    }

    @Test
    public void tapOpensTheRouteOrTheStopsEtas() throws Exception {
        open(true);
        // Row 1 is route 1A, and its tap starts the route screen with the BusRoute as a
        // serializable extra.
        row(1).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals("1A", ((BusRoute) route.getSerializableExtra("BusRoute")).getRoute());
        stopTab();
        // On the stop tab row 1 is 佐敦站; its tap fills that row's ETA holder instead of starting a
        // screen.
        row(1).performClick();
        assertTrue(TestApp.waitFor(() -> etaRow(1) != null));
        assertEquals("1A", text(etaRow(1), R.id.route_tv)); // the KMB routes at 佐敦站
    }

    @Test
    public void swipeThenRemoveDeletesTheDocumentAndTheRow() throws Exception {
        open(true);
        swipe(row(1));
        // Menu item 0 removes the favourite.
        menu().getListView().performItemClick(null, 0, 0);
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("2", text(row(0), R.id.favourite_route));
        // Only route 2's document is left in the collection.
        assertEquals("[A3ADFCDF8487ADB9-2-O]", stored("favourite-1").keySet().toString());
    }

    @Test
    public void swipeMenuOpensTheMapSharesTheEtasAndCancelKeepsTheRow() throws Exception {
        open(true);
        swipe(row(1));
        // Item 1 opens a geo: intent with the coordinates routeFavourite stored, not the defaults
        // of stopFavourite.
        menu().getListView().performItemClick(null, 1, 1);
        assertEquals("geo:22.293963,114.168827", shadowOf(main).getNextStartedActivity().getDataString());
        swipe(row(1));
        // Item 2 shares the ETAs, and the share intent may come after a delay, hence the wait.
        menu().getListView().performItemClick(null, 2, 2);
        Intent[] share = new Intent[1];
        assertTrue(TestApp.waitFor(() -> (share[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertTrue(share[0].getStringExtra(Intent.EXTRA_TEXT).contains("九巴 1A 秀茂坪(中) - "));
        swipe(row(1));
        // Cancelling slides the row back to zero translation and leaves both documents in place.
        menu().cancel();
        assertTrue(TestApp.waitFor(() -> row(1) != null && row(1).getTranslationX() == 0));
        assertEquals(2, stored("favourite-1").size());
    }

    @Test
    public void dragInEditModeStoresTheNewOrder() throws Exception {
        open(true);
        // Edit mode makes the drag handles visible.
        main.findViewById(R.id.btnFavouriteStopOptions).performClick();
        assertTrue(TestApp.waitFor(() -> row(0).findViewById(R.id.drag_handle).getVisibility() == View.VISIBLE));
        View handle = row(0).findViewById(R.id.drag_handle);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The handle's centre, taken from window coordinates minus the list's own, gives list
        // coordinates; the finger then moves down 1.2 row heights, past row 1.
        touch(at[0] - origin[0] + handle.getWidth() / 2f, at[1] - origin[1] + handle.getHeight() / 2f,
                0, row(0).getHeight() * 1.2f);
        assertTrue(TestApp.waitFor(() -> "1A".equals(text(row(0), R.id.favourite_route))));
        assertTrue(TestApp.waitFor(() -> {
            Map<String, Object> order = stored("favourite-1");
            // Firestore reads whole numbers back as Long, hence 0L and 1L.
            return order.get("A3ADFCDF8487ADB9-1A-O").equals(0L) && order.get("A3ADFCDF8487ADB9-2-O").equals(1L);
        }));
    }

    @Test
    public void guestSeesTheNotLoggedInState() throws Exception {
        // Nothing is written for a guest, and favourites would need a current user.
        open(false);
        View icon = main.findViewById(R.id.favourite_empty_icon);
        assertTrue(TestApp.waitFor(() -> icon.getVisibility() == View.VISIBLE));
        icon.performClick();
        String message = main.getString(R.string.not_logged_in);
        assertTrue(TestApp.waitFor(() -> shows(main.getWindow().getDecorView(), message)));
    }

    /** Starts the app, stores two route and two stop favourites for a signed-in user, opens the Favourite tab. */
    private void open(boolean signedIn) throws Exception {
        main = TestApp.startMain(signedIn);
        if (signedIn) {
            // The writes are not awaited here; the wait for both ETA rows below is what shows they
            // arrived.
            favourites("favourite-1").document(STOP + "-1A-O").set(routeFavourite("1A", 1));
            favourites("favourite-1").document(STOP + "-2-O").set(routeFavourite("2", 0));
            favourites("favourite-stop-1").document("5-B8D2D5D3F4E5A7C1").set(stopFavourite(5, "B8D2D5D3F4E5A7C1", "佐敦站", 1));
            favourites("favourite-stop-1").document("6-001002").set(stopFavourite(6, "001002", "跑馬地(上)巴士總站", 0));
        }
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_favourite);
        assertTrue(TestApp.waitFor(() -> (list = main.findViewById(R.id.rvFavouriteStops)) != null));
        if (signedIn) {
            // Both route rows must show ETA lines before a test starts.
            assertTrue(TestApp.waitFor(() -> etaRow(0) != null && etaRow(1) != null));
        }
    }

    private void stopTab() {
        ((TabLayout) main.findViewById(R.id.favourite_tabs)).getTabAt(1).select();
        // The adapter type and two bound rows show that the stop list replaced the route list.
        assertTrue(TestApp.waitFor(() -> list.getAdapter() instanceof app.nextbus.ui.StopRecyclerAdapter
                && list.getChildCount() == 2));
    }

    private static CollectionReference favourites(String collection) {
        // Needs a signed-in user: getCurrentUser is null for a guest, and the path is built from
        // its uid.
        return FirebaseFirestore.getInstance().collection(
                "NextBus/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/" + collection);
    }

    /** The stored favourites: document id to its order. */
    private static Map<String, Object> stored(String collection) {
        // If waitFor gives up, getResult on the unfinished task throws.
        Task<QuerySnapshot> query = favourites(collection).get();
        TestApp.waitFor(query::isComplete);
        Map<String, Object> order = new HashMap<>();
        for (DocumentSnapshot doc : query.getResult()) {
            order.put(doc.getId(), doc.get("order"));
        }
        return order;
    }

    private static Map<String, Object> routeFavourite(String route, int order) {
        // A route favourite is a stop favourite at STOP with company 5, plus route fields and its
        // own coordinates, which replace the defaults.
        Map<String, Object> doc = stopFavourite(5, STOP, "尖沙咀碼頭巴士總站", order);
        doc.put("route", route);
        doc.put("bound", "O");
        doc.put("service_type", "1");
        doc.put("latitude", 22.293963);
        doc.put("longitude", 114.168827);
        return doc;
    }

    private static Map<String, Object> stopFavourite(int company, String stop, String name, int order) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("company", company);
        doc.put("stop", stop);
        doc.put("stop_seq", 1);
        doc.put("name_tc", name);
        doc.put("latitude", 22.3);
        doc.put("longitude", 114.17);
        doc.put("order", order);
        return doc;
    }

    private View row(int position) {
        // Null when no holder is bound at that position, for example before layout.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The first ETA line shown in a row, or null. */
    private View etaRow(int position) {
        ViewGroup etas = row(position) == null ? null : row(position).findViewById(R.id.eta_holder);
        // Null until the row has at least one ETA line.
        return etas == null || etas.getChildCount() == 0 ? null : etas.getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static AlertDialog menu() {
        // Only a dialog still showing counts, so a closed one from earlier is not taken.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void swipe(View row) {
        // Clearing recorded dialogs first means menu sees only the dialog this swipe opens.
        ShadowDialog.reset();
        // Starts at 90% of the list's width at the row's vertical centre and moves left by 80%;
        // for a 1000-pixel list, from x 900 to x 100.
        touch(list.getWidth() * 0.9f, row.getTop() + row.getHeight() / 2f, -list.getWidth() * 0.8f, 0);
    }

    /** A finger put down on the list at (x, y) and moved by (dx, dy) in ten steps. */
    private void touch(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, each a tenth of the way; a drag of 120 pixels down moves 12
            // per step.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            TestApp.waitFor(() -> true);
        }
        // The finger lifts 20 ms after the last move, at the full offset.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Exact text match anywhere in the visible tree; a hidden view hides its whole subtree.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
