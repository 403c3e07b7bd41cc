/*
 * Refreshes the home route list in two steps: type 0 sorts fragment.allStops and then posts a type
 * 1 copy of itself to the UI thread, which redraws the list with showStops.
 */
package app.filter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralriria.nextbus.ui.home.HomeFragment;

public final class HomeUpdateTask implements Runnable {

    // 0 sorts the routes in the background, anything else shows them on the UI thread
    public final int type;
    public final HomeFragment fragment;
    public final FragmentActivity activity;
    public final View v;


    public HomeUpdateTask(final HomeFragment fragment, final FragmentActivity activity, final View view, int type) {
        this.type = type;
        this.fragment = fragment;
        this.activity = activity;
        this.v = view;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // Both sorts hold the list's monitor. Because the standard list sorts are stable,
                // the second sort by history order keeps routes with equal order in the
                // route-number order from the first sort.
                synchronized (fragment.allStops) {
                    fragment.allStops.sort(new SortComparator(0));
                    fragment.allStops.sort(new SortComparator(1));
                }
                activity.runOnUiThread(new HomeUpdateTask(fragment, activity, v, 1));
                break;
            default:
                // The posted task can run after the screen has closed. Drawing is therefore
                // skipped when the activity is finishing or destroyed, or when the fragment is
                // detached.
                if (!activity.isFinishing() && !activity.isDestroyed() && fragment.isAdded()) {
                    fragment.showStops(v, fragment.allStops);
                    break;
                }
                break;
        }
    }
}
