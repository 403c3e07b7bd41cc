/*
 * Robolectric does not start the activities an activity asks for, so the test chains the screens
 * by hand. waitForStart takes the intent each screen started, and the next activity is built and
 * set up from it. show lays each screen out at a fixed 1080 by 1920 size, walks its visible texts,
 * prints them and draws the screen into a PNG. Its returned text lets the test check what a screen
 * does not show.
 */
package com.ralriria.nextbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.PromoteActivity;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as the README's start command runs it: SplashActivity, the guest choice, the first-run intro and
 * agreement, then MainActivity and its first tab, and the first route of its list. Prints what each screen shows and saves a screenshot of each under
 * target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void startGoesFromSplashToMainActivity() throws Exception {
        TestApp.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The texts read next are those of the sign-in choices, once the main layout is visible.
        TestApp.waitFor(() -> splash.mainLayout.getVisibility() == View.VISIBLE);
        // No Play services here: the Google account choice is hidden, its label with it
        assertFalse(show("splash", splash).contains(splash.getString(R.string.login_google_play)));

        splash.findViewById(R.id.imgGuest).performClick();
        // The guest choice only records an intent on the splash activity's shadow, and the test
        // reads that intent back.
        Intent next = waitForStart(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity first = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // On this first run MainActivity starts PromoteActivity itself, before the test reaches
        // its tabs.
        Intent promoteIntent = waitForStart(first);
        assertEquals(PromoteActivity.class.getName(), promoteIntent.getComponent().getClassName());
        PromoteActivity promote = Robolectric.buildActivity(PromoteActivity.class, promoteIntent).setup().get();
        show("intro", promote);
        // One tap per intro page; after the last tap the agreement dialog is expected.
        for (int i = 0; i < PromoteActivity.pageCount; i++) {
            promote.nextButton.performClick();
        }
        // The latest dialog Robolectric recorded; the cast fails if it is not an androidx
        // AlertDialog.
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        show("agreement", agreement.getWindow().getDecorView());
        // Accepting the agreement makes PromoteActivity start MainActivity again, which
        // waitForStart picks up below.
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStart(promote)).setup().get();
        // The Home tab loads the routes of every operator from the replacement servers
        GridView routes = main.findViewById(R.id.home_route_list);
        // waitFor's result is asserted, so an empty list fails here rather than at the item click.
        assertTrue(TestApp.waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0));
        show("main", main);

        // A route of the list: its stops come from the replacement transport server
        routes.performItemClick(null, 0, 0);
        // The started intent builds NextBusInfoOMapActivity directly; the intent's component is
        // not checked.
        Activity route = Robolectric.buildActivity(NextBusInfoOMapActivity.class, waitForStart(main)).setup().get();
        GridView stops = route.findViewById(R.id.stopGridVIew);
        assertTrue(TestApp.waitFor(() -> stops.getAdapter() != null && stops.getAdapter().getCount() > 0));
        show("route", route);
    }

    /**
     * Polls the activity's shadow until it reports a started intent. getNextStartedActivity
     * removes what it returns, so each call takes one start. The one-element array lets the lambda
     * hand the intent out.
     */
    private static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        TestApp.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // If waitFor gives up, the slot is still null and the message names the activity that
        // started nothing.
        assertNotNull("no activity started from " + activity.getClass().getSimpleName(), started[0]);
        return started[0];
    }

    private static String show(String name, Activity activity) throws Exception {
        return show(name, activity.getWindow().getDecorView());
    }

    /** Prints the texts the screen shows, saves it as target/screenshots/NAME.png and gives the texts back. */
    private static String show(String name, View root) throws Exception {
        // Fixed exact sizes give every view a width and height, even in a dialog that was never
        // laid out, since collectText skips zero-sized views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + name + ":" + text);
        // The bitmap matches the layout size; the class's NATIVE graphics mode makes the drawing
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // try-with-resources closes the file even if compress throws; PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return text.toString();
    }

    /**
     * Depth-first walk. A view that is not visible, or has no width or height, is skipped with all
     * its children. Each TextView with text, buttons included, adds " [text]", so a button
     * labelled OK adds " [OK]".
     */
    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
