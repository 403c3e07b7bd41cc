package favourite.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;

/**
 * Click handler for the empty-state icon.
 */
public final class FavouriteSnackbarListener implements View.OnClickListener {
  public final FavouriteFragment fragment;
  public final View view;
  public final int mode; // both modes show the same message

  public FavouriteSnackbarListener(FavouriteFragment fragment, View view, int mode) {
    this.mode = mode;
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public final void onClick(View v) {
    // Resources are read at click time, so the fragment must still be attached.
    Snackbar.make(fragment.getActivity(), view, fragment.getResources().getString(R.string.not_logged_in), Snackbar.LENGTH_LONG).show();
  }
}
