/*
 * Acts on the item chosen in the options dialog of a swiped favourite. Removal deletes the
 * favourite for the signed-in user and reports through a FavouriteResultCallback, which either
 * reloads the list or redraws the row. Opening the map and sharing ETAs end by redrawing the row
 * at position. All fields are fixed when the dialog is built, so position must still point at the
 * swiped row when an item is picked.
 */
package favourite.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.belvario.BusEtaHelper;
import app.filter.MultiCallback;
import app.util2.AppUtils;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;

import java.util.Locale;

// Dialog items: 0 removes the favourite, 1 opens the stop location in a map app
public final class FavouriteOptionsListener implements DialogInterface.OnClickListener {
  public final FavouriteSwipeCallback callback;
  public final int option;
  public final BusFavourite favourite;
  public final View view;
  public final RecyclerView recycler;
  public final int position;

  public FavouriteOptionsListener(FavouriteSwipeCallback callback, int option, BusFavourite favourite, View view, RecyclerView recycler, int position) {
    this.callback = callback;
    this.option = option;
    this.favourite = favourite;
    this.view = view;
    this.recycler = recycler;
    this.position = position;
  }

  /**
   * index is the chosen dialog item. option is the list mode (1 route, 2 stop), the same as
   * FavouriteSwipeCallback.mode. Item 2 shares the ETAs, and other indexes do nothing.
   */
  @Override
  public void onClick(DialogInterface dialogInterface, int index) {
    final FavouriteSwipeCallback owner = callback;
    FavouriteFragment fragment = owner.fragment;
    int optionType = option;
    BusFavourite fav = favourite;
    RecyclerView recyclerView = recycler;
    int adapterPosition = position;
    if (index != 0) {
      if (index != 1) {
        if (index == 2) {
          if (optionType == 1) {
            // Loads ETAs for the favourite's own route and stop through the fragment's
            // stopAdapter.
            BusEtaHelper adapter = fragment.stopAdapter;
            BusRoute route = fav.getRoute();
            BusStop stop = fav.getStop();
            adapter.loadEta(route, stop, 3,
                new com.google.firebase.crashlytics.internal.concurrency.a_2(adapter, stop, route, 25));
          } else if (optionType == 2) {
            BusStop stop = fav.getStop();
            if (stop != null) {
              // Only the stop is used here. A route is built with route "*" and the stop's
              // company; for company 1 the stop's via route and colour are copied in as well.
              BusRoute route = new BusRoute();
              route.setCompany(stop.getCompany());
              route.setRoute("*");
              if (stop.getCompany() == 1) {
                route.setCo(stop.getViaRoute());
                route.colour = stop.getRouteColour();
              }
              BusEtaHelper adapter = fragment.stopAdapter;
              adapter.loadEta(route, stop, 3,
                  new com.google.firebase.crashlytics.internal.concurrency.a_2(adapter, stop, route, 25));
            }
          }
          // This runs for both modes, even when the stop was null and nothing was loaded, so the
          // swiped row is put back.
          recyclerView.getAdapter().notifyItemChanged(adapterPosition);
        }
      } else {
        BusStop stop = fav.getStop();
        if (stop != null && stop.getLatlng() != null) {
          Object[] coords = {Double.valueOf(stop.getLatlng().getLatitude()), Double.valueOf(stop.getLatlng().getLongitude())};
          // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale. For
          // example, latitude 22.3 and longitude 114.17 give geo:22.300000,114.170000.
          String uriStr = String.format(Locale.ENGLISH, "geo:%f,%f", coords);
          fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uriStr)));
        }
        // The row is redrawn whether or not the stop had a location.
        recyclerView.getAdapter().notifyItemChanged(adapterPosition);
      }
    } else {
      // Removal needs Firebase to be usable and the shared data service to exist. If either check
      // fails, the code falls through to the failure snackbar at the end.
      if (!AppUtils.isCannotUseFirebase(fragment.getActivity())) {
        FirebaseDataService firebaseDataService = AppUtils.languageListener;
        if (firebaseDataService != null) {
          if (optionType == 1) {
            fragment.getActivity();
            // Route favourites are removed by the data service itself. Result mode 0 then reloads
            // them through fragment.loadFavourites.
            firebaseDataService.removeFavouriteStop(fav.getRoute(), fav.getStop(), new FavouriteResultCallback(owner, view, recyclerView, adapterPosition, 0));
            return;
          } else if (optionType == 2) {
            Context context = fragment.getActivity();
            BusStop stop = fav.getStop();
            FavouriteResultCallback resultCallback = new FavouriteResultCallback(owner, view, recyclerView, adapterPosition, 1);
            FirebaseAuth auth = firebaseDataService.auth;
            if (auth != null && auth.getCurrentUser() != null) {
              // This collection path and the company-stop document id must match the ones
              // FavouriteSwipeCallback.clearView writes the order to; otherwise the delete targets
              // a different document.
              String path = String.format("%s/%s/favourite-stop-%d", "NextBus",
                  firebaseDataService.auth.getCurrentUser().getUid(), Integer.valueOf(1));
              firebaseDataService.firestore.collection(path).document(stop.getCompany() + "-" + stop.getStop()).delete()
                  .addOnSuccessListener(new com.google.firebase.database.android.e_2(resultCallback, 15))
                  .addOnFailureListener(new MultiCallback(27, firebaseDataService, resultCallback));
              return;
            }
            // With no signed-in user nothing is deleted: the error toast shows and
            // onLoadingChanged(false) only redraws the row.
            Toast.makeText(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            resultCallback.onLoadingChanged(false);
            return;
          } else {
            // Other list modes return without any message.
            return;
          }
        }
      }
      Snackbar.make(view, fragment.getActivity().getResources().getString(R.string.favourite_remove_failed), Snackbar.LENGTH_SHORT).show();
    }
  }
}
