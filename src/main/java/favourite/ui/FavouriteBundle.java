/*
 * Pairs a favourites fragment with a list of favourites; both fields are set once by the
 * constructor and never change.
 */
package favourite.ui;

import com.ralriria.nextbus.ui.favourite.FavouriteFragment;

import java.util.ArrayList;

public final class FavouriteBundle {
  public final FavouriteFragment fragment;
  public final ArrayList favourites;

  public FavouriteBundle(FavouriteFragment fragment, ArrayList favourites) {
    this.fragment = fragment;
    this.favourites = favourites;
  }
}
