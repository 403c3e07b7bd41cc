/*
 * Merges a loaded list of stops into the home fragment's allStops list, then runs the next
 * dispatch step. Kind 0 adds any non-empty list as is. Other kinds add only when the saved region
 * is "HK", after passing the list through Preconditions.filterStops. Nothing runs, not even the
 * next step, once the fragment is detached or its activity is finishing.
 */
package app.filter;

import com.ralriria.nextbus.ui.home.HomeFragment;

import app.callback.ItemListCallback;
import app.helper.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class HomeListCallback implements ItemListCallback {
    public final int kind;
    public final HomeFragment fragment;
    public final DispatchRunnable next;

    public HomeListCallback(HomeFragment homeFragment, DispatchRunnable dispatchRunnable, int i) {
        this.kind = i;
        this.fragment = homeFragment;
        this.next = dispatchRunnable;
    }

    @Override // app.callback.ItemListCallback
    public final void onItemsLoaded(List list) {
        switch (kind) {
            case 0:
                HomeFragment homeFragment = this.fragment;
                DispatchRunnable dispatchRunnable = this.next;
                if (homeFragment.isAdded() && homeFragment.getActivity() != null && !homeFragment.getActivity().isFinishing()) {
                    if (list != null && !list.isEmpty()) {
                        // Adding under the allStops lock keeps this from interleaving with other
                        // code that synchronizes on the same list.
                        synchronized (homeFragment.allStops) {
                            homeFragment.allStops.addAll(list);
                        }
                    }
                    dispatchRunnable.run();
                    return;
                }
                return;
            default:
                HomeFragment homeFragment2 = this.fragment;
                DispatchRunnable dispatchRunnable2 = this.next;
                if (homeFragment2.isAdded() && homeFragment2.getActivity() != null && !homeFragment2.getActivity().isFinishing()) {
                    // A missing region entry counts as "HK"; a null list or null prefs skips the
                    // merge but still runs the next step.
                    if (list != null && homeFragment2.prefs != null && "HK".equals(homeFragment2.prefs.getString("region", "HK"))) {
                        ArrayList arrayList2 = Preconditions.filterStops(list);
                        synchronized (homeFragment2.allStops) {
                            homeFragment2.allStops.addAll(arrayList2);
                        }
                    }
                    dispatchRunnable2.run();
                    return;
                }
                return;
        }
    }
}
