/*
 * Serves two separate roles, chosen by constructor. The first constructor records a swipe
 * callback, a view, the list and a row so that onLoadingChanged can finish a removal: true reloads
 * the favourites and shows the removed message, and false only redraws the row. The second
 * constructor sets mode 2 and records an ETA, a result list and a ListCallback, so that
 * onIndexSelected can merge the ETA into the list and pass it on. The fields of the role not
 * chosen stay null or zero.
 */
package favourite.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.IndexCallback;
import app.callback.ListCallback;
import app.callback.LoadingListener;
import app.util2.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.ETAComparator;
import com.ralriria.nextbus.service.EtaFieldSetter;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.ralriria.nextbus.service.RouteEtaMatcher;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;

import java.util.ArrayList;

public final class FavouriteResultCallback implements LoadingListener, IndexCallback {
  private final int mode; // 0: route favourite removed, 1: stop favourite removed, 2: ETA list update

  // For onLoadingChanged
  private FavouriteSwipeCallback callback;
  private View view;
  private RecyclerView recycler; // only used in onLoadingChanged
  private int position; // used in both onLoadingChanged and onIndexSelected

  // For onIndexSelected
  private Object sourceData;
  private Object resultList;
  private Object sendTo;

  public FavouriteResultCallback(FavouriteSwipeCallback callback, View view, RecyclerView recycler, int position, int mode) {
    this.mode = mode;
    this.callback = callback;
    this.view = view;
    this.recycler = recycler;
    this.position = position;
  }

  public FavouriteResultCallback(int index, BusETAData sourceData, ArrayList resultList, ListCallback sendTo) {
    this.mode = 2;
    this.position = index;
    this.sourceData = sourceData;
    this.resultList = resultList;
    this.sendTo = sendTo;
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    switch (mode) {
      case 0:
        final FavouriteSwipeCallback owner = callback;
        // FavouriteOptionsListener passes false when no user is signed in, so that case only
        // redraws the row.
        if (isLoading) {
          FavouriteFragment fragment = owner.fragment;
          View view = this.view;
          fragment.loadFavourites(view);
          Snackbar.make(view, fragment.getActivity().getResources().getString(R.string.favourite_removed), Snackbar.LENGTH_SHORT).show();
        } else {
          recycler.getAdapter().notifyItemChanged(position);
        }
        return;
      default:
        if (isLoading) {
          FavouriteFragment fragment = callback.fragment;
          View view = this.view;
          if (!AppUtils.isCannotUseFirebase(fragment.getActivity())) {
            FirebaseDataService firebaseDataService = AppUtils.languageListener;
            if (firebaseDataService != null) {
              // Stop favourites are reloaded through the data service rather than the fragment,
              // using FavouriteListCallback mode 1, which is that class's stop mode.
              firebaseDataService.loadFavouriteStops(new FavouriteListCallback(fragment, view, 1));
            }
          }
          Snackbar.make(view, fragment.getActivity().getResources().getString(R.string.favourite_removed), Snackbar.LENGTH_SHORT).show();
        } else {
          recycler.getAdapter().notifyItemChanged(position);
        }
    }
  }

  // Merges the ETA into the list and passes the sorted list on
  @Override
  public void onIndexSelected(int index) {
    BusETAData data = (BusETAData) sourceData;
    // For example, with position 5, an index of 3 runs the route lookup, while 7 or -1 skips it;
    // the ETA is merged below in every case.
    if (index != -1 && position >= index) {
      AppUtils.routeList.stream()
          .filter(new RouteEtaMatcher(data, 11))
          .findFirst()
          .flatMap(new com.google.android.material.color.utilities.a_2(data, 4))
          .ifPresent(new EtaFieldSetter(data, 1));
    }
    ArrayList list = (ArrayList) resultList;
    // An ETA that matches one already in the list is not added again, so repeated calls do not
    // duplicate it. The list is still sorted and handed on.
    if (list.stream().noneMatch(new RouteEtaMatcher(data, 12))) {
      list.add(data);
    }
    list.sort(new ETAComparator());
    ((ListCallback) sendTo).onResult(list);
  }
}
