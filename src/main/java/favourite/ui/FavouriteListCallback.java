/*
 * Takes a loaded list of favourites and updates one favourites screen. A non-empty list goes to
 * the fragment for display and hides the empty icon. A null or empty list detaches the list's
 * adapter, shows the icon, and makes it clickable. Mode 0 handles route favourites and any other
 * mode handles stop favourites; the two branches differ only in the numbers they pass on.
 */
package favourite.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.StopListCallback;

import com.ralriria.nextbus.R;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;

import java.util.ArrayList;

// Shows the loaded favourites, or an empty-state icon when there are none
public final class FavouriteListCallback implements StopListCallback {
  public final FavouriteFragment fragment;
  public final View view;
  public final int mode; // 0: route favourites, 1: stop favourites

  public FavouriteListCallback(FavouriteFragment fragment, View view, int mode) {
    this.mode = mode;
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public final void onStopsLoaded(ArrayList list) {
    View view2;
    ImageView iconImageView;
    switch (mode) {
      case 0:
        view2 = view;
        iconImageView = (ImageView) view2.findViewById(R.id.favourite_empty_icon);
        if (list != null && !list.isEmpty()) {
          // Passes 1 here and 2 in the stop branch, the same route and stop numbering that
          // FavouriteSwipeCallback.mode uses.
          fragment.showFavourites(list, view2, 1);
          iconImageView.setVisibility(View.INVISIBLE);
        } else {
          View recyclerView = view2.findViewById(R.id.rvFavouriteStops);
          // A null adapter clears rows left from an earlier load. The lookup is null-checked
          // because findViewById can return null.
          if (recyclerView != null) {
            ((RecyclerView) recyclerView).setAdapter(null);
          }
          iconImageView.setVisibility(View.VISIBLE);
          iconImageView.setOnClickListener(new FavouriteSnackbarListener(fragment, view2, 0));
        }
        return;
      default:
        view2 = view;
        iconImageView = (ImageView) view2.findViewById(R.id.favourite_empty_icon);
        if (list != null && !list.isEmpty()) {
          fragment.showFavourites(list, view2, 2);
          iconImageView.setVisibility(View.INVISIBLE);
        } else {
          View recyclerView = view2.findViewById(R.id.rvFavouriteStops);
          if (recyclerView != null) {
            ((RecyclerView) recyclerView).setAdapter(null);
          }
          iconImageView.setVisibility(View.VISIBLE);
          iconImageView.setOnClickListener(new FavouriteSnackbarListener(fragment, view2, 1));
        }
        return;
    }
  }
}
