/*
 * Checks the Home tab's route grid by reading every adapter item as a BusRoute, not only the rows
 * on screen. names shortens each row to its company, route and bound, so search results compare as
 * one string. Most tests run as a guest. The chip test signs in so the operator filter can be read
 * back from the user's Firestore document.
 */
package com.ralriria.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.model.BusRoute;

import app.util2.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The Home tab: every operator's routes and the MTR lines, search, operator chips, opening a route. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void homeListsTheRoutesOfEveryOperatorAndTheMtrLines() throws Exception {
        MainActivity main = TestApp.startMain(false);
        List<BusRoute> rows = rows(main);
        TreeSet<Integer> companies = new TreeSet<>();
        rows.forEach(r -> companies.add(r.company));
        // The TreeSet sorts and removes duplicates, so exactly these eight company codes must
        // appear.
        assertEquals("[1, 3, 4, 5, 6, 8, 9, 11]", companies.toString());
        assertEquals(25, rows.size());
        // An MTR line, one row per direction, its ends named from monthly_pass/hr_sta
        assertTrue(rows.stream().anyMatch(r -> r.company == 1 && r.route.equals("機場快綫") && r.bound.equals("UP")
                && r.orig_tc.equals("香港") && r.dest_tc.equals("博覽館") && r.busStops.size() == 5));
    }

    @Test
    public void searchFindsRoutesByNumberDestinationOperatorAndVariantCharacter() throws Exception {
        MainActivity main = TestApp.startMain(false);
        EditText box = main.findViewById(R.id.home_search_text);
        box.setText("1a");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Lower-case "1a" still matches 1A, listed outbound then inbound.
        assertEquals("[5 1A O, 5 1A I]", names(rows(main)));

        // The search button; a destination
        box.setText("八號花園");
        main.findViewById(R.id.home_search_button).performClick();
        assertEquals("[4 K12 outbound]", names(rows(main)));

        // An operator's name
        search(main, "城巴");
        // An operator's name lists all of company 6's routes, each with O before I.
        assertEquals("[6 1 O, 6 1 I, 6 101 O, 6 101 I, 6 8X O, 6 8X I]", names(rows(main)));

        // Remote Config variants_char: 線 finds the line written 綫
        search(main, "機場快線");
        assertEquals("[1 機場快綫 UP, 1 機場快綫 DOWN]", names(rows(main)));
    }

    @Test
    public void noMatchShowsSnackbarAndKeepsListAndEmptySearchShowsAll() throws Exception {
        MainActivity main = TestApp.startMain(false);
        search(main, "101");
        // "101" leaves four rows, which the unmatched search must then keep.
        assertEquals(4, rows(main).size());
        search(main, "XYZ");
        assertTrue(TestApp.waitFor(() -> hasText(main.getWindow().getDecorView(), "找不到相關資料")));
        assertEquals(4, rows(main).size());
        search(main, "");
        // An empty search brings back all 25 rows.
        assertEquals(25, rows(main).size());
    }

    @Test
    public void chipTogglesOperatorOutOfAndBackIntoTheListAndSavesTheFilter() throws Exception {
        MainActivity main = TestApp.startMain(true);
        // Each chip's label names the operator it filters
        assertEquals("港鐵 輕鐵 巴士 城巴 小巴", text(main, R.id.chip_mtr_text) + " " + text(main, R.id.chip_lrt_text)
                + " " + text(main, R.id.chip_kmb_text) + " " + text(main, R.id.chip_ctb_text) + " " + text(main, R.id.chip_gmb_text));
        try {
            // Tapping the chip's text turns the operator off; tapping its icon below turns it back
            // on, so both parts respond.
            main.findViewById(R.id.chip_kmb_text).performClick();
            // KMB's own routes leave; 101, run jointly with Citybus, stays
            assertEquals(21, rows(main).size());
            assertFalse(names(rows(main)).contains("5 1A"));
            assertTrue(TestApp.waitFor(() -> hasText(main.getWindow().getDecorView(), "已更新篩選")));
            // Firestore reads whole numbers back as Long, hence 5L and not 5.
            assertFalse(companyFilter().contains(5L));

            main.findViewById(R.id.chip_kmb_icon).performClick();
            assertEquals(25, rows(main).size());
            assertTrue(companyFilter().contains(5L));
        } finally {
            // AppUtils.routeNumbers is static and outlives this test
            if (!AppUtils.routeNumbers.contains(5)) {
                AppUtils.routeNumbers.add(5);
            }
        }
    }

    @Test
    public void tappingARouteOpensTheRouteScreenWithIt() throws Exception {
        MainActivity main = TestApp.startMain(false);
        search(main, "101");
        GridView grid = main.findViewById(R.id.home_route_list);
        // The fourth row of the 101 results, kept to compare with what the tap sends.
        BusRoute shown = (BusRoute) grid.getAdapter().getItem(3);
        // getNextStartedActivity removes the intent it returns, so the loop empties the queue, and
        // the next call gives only the tap's intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // earlier starts are not this test's
        }
        grid.performItemClick(null, 3, 3);
        Intent started = shadowOf(main).getNextStartedActivity();
        BusRoute route = (BusRoute) started.getSerializableExtra("BusRoute");
        // The routes are compared through names, by company, route and bound, without relying on
        // BusRoute equality.
        assertEquals(names(List.of(shown)), names(List.of(route)));
        assertTrue(started.getComponent().getClassName().contains("NextBusInfo"));
    }

    private static void search(MainActivity main, String text) {
        EditText box = main.findViewById(R.id.home_search_text);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static List<BusRoute> rows(MainActivity main) {
        GridView grid = main.findViewById(R.id.home_route_list);
        List<BusRoute> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            rows.add((BusRoute) grid.getAdapter().getItem(i));
        }
        return rows;
    }

    private static String names(List<BusRoute> rows) {
        List<String> names = new ArrayList<>();
        // A row reads, for example, "5 1A O".
        rows.forEach(r -> names.add(r.company + " " + r.route + " " + r.bound));
        return names.toString();
    }

    /**
     * Unlike a visibility check, this also finds the text in hidden views.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The operator filter saved in the signed-in user's document. */
    private static List<?> companyFilter() {
        // Reads NextBus/<uid>, so it needs a signed-in user; only the chip test calls it.
        Task<DocumentSnapshot> doc = FirebaseFirestore.getInstance().collection("NextBus")
                .document(FirebaseAuth.getInstance().getCurrentUser().getUid()).get();
        TestApp.waitFor(doc::isComplete);
        return (List<?>) doc.getResult().get("companyFilter");
    }
}
