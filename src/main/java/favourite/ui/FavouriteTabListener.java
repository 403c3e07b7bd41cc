/*
 * Handles tab changes on the favourites screen. Any selection turns off edit mode and resets the
 * options button label. Tab 0 then reloads route favourites through the fragment, and tab 1 loads
 * stop favourites from the data service when Firebase can be used. Reselecting or leaving a tab
 * does nothing.
 */
package favourite.ui;

import android.view.View;
import android.widget.Button;

import com.google.android.material.tabs.TabLayout;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;

import app.util2.AppUtils;

// Leaves edit mode and loads the favourites of the selected tab
public final class FavouriteTabListener implements TabLayout.OnTabSelectedListener {
  public final FavouriteFragment fragment;
  public final View view;

  public FavouriteTabListener(FavouriteFragment fragment, View view) {
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    fragment.editMode = false;
    View view2 = view.findViewById(R.id.btnFavouriteStopOptions);
    if (view2 != null) ((Button) view2).setText(fragment.getString(R.string.favOpt_add_favourite));
    int position = tab.getPosition();
    if (position == 0) {
      fragment.loadFavourites(view);
    } else if (position == 1 && !AppUtils.isCannotUseFirebase(fragment.getActivity())) {
      FirebaseDataService firebaseDataService = AppUtils.languageListener;
      if (firebaseDataService != null) {
        firebaseDataService.loadFavouriteStops(new FavouriteListCallback(fragment, view, 1));
      }
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }
}
