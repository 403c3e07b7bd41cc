/*
 * Checks the Notify tab, its detail screen and the department screen. Rows are built straight from
 * the grid's adapter with getView, so they can be read without the grid laying them out. Started
 * intents are read from MainActivity's shadow, and each next activity is built by hand from them.
 * The language and time-zone tests change settings before MainActivity starts, and the time-zone
 * test puts the JVM-wide default back afterwards.
 */
package com.ralriria.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.NotifyDetailActivity;
import com.ralriria.nextbus.controller.NotifyPushActivity;
import com.ralriria.nextbus.model.Notify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util2.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** The Notify tab: notices from the replacement server, their detail, the link buttons and the department switches. */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    @Test
    public void tabListsTheTransportNoticesAndOpensOneWithBack() throws Exception {
        MainActivity main = TestApp.startMain(false);
        GridView grid = notifyGrid(main);
        // The server's HKO notice is dropped: only sources with "TD" are listed
        assertEquals(2, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("運輸署", text(row, R.id.notify_listview_department));
        // The tap sends the notice id of row 0 in the intent.
        grid.performItemClick(row, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(58231, next.getIntExtra("notificationId", -1));

        NotifyDetailActivity detail = Robolectric.buildActivity(NotifyDetailActivity.class, next).setup().get();
        // The title loads after setup, so the test waits for it.
        assertTrue(TestApp.waitFor(() -> text(detail, R.id.tvTitle).equals("九龍巴士第1A號線改道")));
        // A four-digit year, two-digit month and day, then 24-hour hours and minutes.
        assertTrue(text(detail, R.id.tvDuration).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        LinearLayout parts = detail.findViewById(R.id.descriptionLayout);
        assertEquals(2, parts.getChildCount());
        // The second part of the description holds the link; link[0] throws if no URLSpan lies
        // within the first 100 characters.
        URLSpan[] link = ((Spanned) ((TextView) parts.getChildAt(1)).getText()).getSpans(0, 100, URLSpan.class);
        assertEquals("https://www.td.gov.hk/tc/traffic_notices/index.html", link[0].getURL());
        detail.findViewById(R.id.btnBack).performClick();
        // Back finishes the activity rather than starting another.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void linkButtonsOpenTheirPagesAndTheDepartmentSwitches() throws Exception {
        MainActivity main = TestApp.startMain(false);
        notifyGrid(main);
        main.findViewById(R.id.button_link_forward).performClick();
        Intent forward = shadowOf(main).getNextStartedActivity();
        assertEquals("往程路線資料", forward.getStringExtra("InfoWebTitle"));
        // The title and the URL with its language, time-format and timestamp query come as extras
        // for the web page screen.
        assertTrue(forward.getStringExtra("InfoWebUrl").startsWith("https://info.example/link/1?lang=zh-Hants&time_format=1&timestamp="));
        // The return pair has its own entry ("2"), not the forward one
        main.findViewById(R.id.link_return).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("InfoWebUrl").startsWith("https://info.example/link/2?"));

        main.findViewById(R.id.notify_forward).performClick();
        Intent push = shadowOf(main).getNextStartedActivity();
        assertEquals(NotifyPushActivity.class.getName(), push.getComponent().getClassName());
        NotifyPushActivity activity = Robolectric.buildActivity(NotifyPushActivity.class, push).setup().get();
        GridView departments = activity.findViewById(R.id.selectroute_dept);
        assertTrue(TestApp.waitFor(() -> departments.getAdapter() != null));
        // Row 0 is the transport department, which has no visible switch; row 1, highways, has
        // one.
        View transport = departments.getAdapter().getView(0, null, departments);
        View highways = departments.getAdapter().getView(1, null, departments);
        assertEquals("運輸署", text(transport, R.id.department_name));
        assertEquals(View.INVISIBLE, transport.findViewById(R.id.department_switch).getVisibility());
        assertEquals("路政署", text(highways, R.id.department_name));
        assertEquals(View.VISIBLE, highways.findViewById(R.id.department_switch).getVisibility());
    }

    /** Simplified Chinese ("zh"): the _sc list and detail, the department names converted; a detail opened from a push before the app's service exists. */
    @Test
    public void simplifiedChineseAndADetailOpenedFromAPush() throws Exception {
        // Written before startMain so the app starts in simplified Chinese.
        ApplicationProvider.getApplicationContext().getSharedPreferences("nextBus", Context.MODE_PRIVATE)
                .edit().putString("language", "zh").apply();
        MainActivity main = TestApp.startMain(false);
        GridView grid = notifyGrid(main);
        assertEquals("九龙巴士第1A号线改道", text(grid.getAdapter().getView(0, null, grid), R.id.notify_listview_subject));

        // The static listener is cleared before the detail is built; the title must still load in
        // simplified Chinese.
        AppUtils.languageListener = null;
        NotifyDetailActivity detail = Robolectric.buildActivity(NotifyDetailActivity.class, new Intent(main, NotifyDetailActivity.class)
                .putExtra("notificationId", 58217).putExtra("pushEntry", 1)).setup().get();
        assertTrue(TestApp.waitFor(() -> text(detail, R.id.tvTitle).equals("长洲渡轮服务调整")));

        // Built with no intent, unlike the earlier one opened from the list.
        NotifyPushActivity push = Robolectric.buildActivity(NotifyPushActivity.class).setup().get();
        GridView departments = push.findViewById(R.id.selectroute_dept);
        assertTrue(TestApp.waitFor(() -> departments.getAdapter() != null));
        assertEquals("运输署", text(departments.getAdapter().getView(0, null, departments), R.id.department_name));
    }

    @Test
    public void noticeTimeIsTheDevicesClockTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is saved here and put back in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
        try {
            GridView grid = notifyGrid(TestApp.startMain(false));
            Notify notice = (Notify) grid.getAdapter().getItem(0);
            String shown = text(grid.getAdapter().getView(0, null, grid), R.id.notify_listview_time);
            // The expected text formats schedule_ts in the current default zone, so the row must
            // use the device's zone.
            assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(notice.getSchedule_ts())), shown);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static GridView notifyGrid(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notify);
        GridView[] grid = new GridView[1];
        // The one-element array hands the grid out of the lambda, once both the grid and its
        // adapter exist.
        assertTrue(TestApp.waitFor(() -> (grid[0] = main.findViewById(R.id.notify_gridView)) != null && grid[0].getAdapter() != null));
        return grid[0];
    }

    private static String text(Object root, int id) {
        // Takes a View or an Activity; any other object fails the Activity cast.
        View view = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
