/*
 * Handles touch gestures for one favourites list, either routes (mode 1) or stops (mode 2).
 * Outside edit mode, a row swiped left opens an options dialog whose listeners act on that
 * favourite and put the row back. In edit mode, rows are dragged, onMove swaps entries in
 * favourites, and clearView writes each entry's index to Firestore as its order. onChildDraw
 * raises the active row and stores its earlier value in a view tag, and clearView restores it.
 * Because onSwiped reads favourites by adapter position, the list must stay in display order.
 */
package favourite.ui;

import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import androidx.core.view.K_2;
import androidx.core.view.U_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.inappmessaging.internal.l_2;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.service.CompletionCounter;
import com.ralriria.nextbus.service.FailureFlagger;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;

import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.WeakHashMap;

public final class FavouriteSwipeCallback extends ItemTouchHelper.Callback {
  public final FavouriteFragment fragment;
  public final ArrayList favourites;
  public final int mode; // 1: route favourites, 2: stop favourites
  public final View view;
  public final RecyclerView recyclerView;

  public FavouriteSwipeCallback(FavouriteFragment fragment, ArrayList favourites, int mode, View view,
      RecyclerView rvFavouriteStops) {
    this.fragment = fragment;
    this.favourites = favourites;
    this.mode = mode;
    this.view = view;
    this.recyclerView = rvFavouriteStops;
  }

  // Draws the item above its siblings while it is active and limits how far it can be swiped
  @Override
  public final void onChildDraw(Canvas c, RecyclerView parent, RecyclerView.ViewHolder viewHolder, float dX, float dY,
      int actionState, boolean isCurrentlyActive) {
    // Only swipes are limited, to between -300 and 0 pixels: a dX of -450 draws at -300 and a
    // rightward 20 draws at 0. Drags keep their full offsets.
    if (actionState == 1) { // ItemTouchHelper.ACTION_STATE_SWIPE
      if (dX < -300.0f) {
        dX = -300.0f;
      } else if (dX > 0.0f) {
        dX = 0.0f;
      }
    }
    View itemView = viewHolder.itemView;
    // The tag marks a row that is already raised. Setting it once keeps the original elevation,
    // not the raised one, for clearView() to restore.
    if (isCurrentlyActive && itemView.getTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation) == null) {
      WeakHashMap viewTags = U_2.a;
      Float prevZ = K_2.e(itemView);
      int childCount = parent.getChildCount();
      // Starting from 0 ignores negative values. With other children at 2 and 4, the active row
      // gets 5, one above the highest.
      float maxZ = 0.0f;
      for (int index = 0; index < childCount; ++index) {
        View child = parent.getChildAt(index);
        if (child != itemView) {
          WeakHashMap childTags = U_2.a;
          float z = K_2.e(child);
          if (z > maxZ) {
            maxZ = z;
          }
        }
      }
      float elevation = 1.0f + maxZ;
      K_2.j(itemView, elevation);
      itemView.setTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation, prevZ);
    }
    // The translation is applied on every call, so the row shows the clamped dX rather than the
    // raw one.
    itemView.setTranslationX(dX);
    itemView.setTranslationY(dY);
  }

  // Restores the item's elevation and position, then saves the new order when the list is being edited
  @Override
  public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    View itemView = viewHolder.itemView;
    Object tag = itemView.getTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation);
    // Only a Float tag stored by onChildDraw is restored; when the tag is missing, the row's value
    // is left untouched.
    if (tag instanceof Float) {
      Float elevation = (Float) tag;
      WeakHashMap viewTags = U_2.a;
      K_2.j(itemView, elevation);
    }
    // Clearing the tag lets the next gesture record a fresh earlier value.
    itemView.setTag(androidx.recyclerview.R.id.item_touch_helper_previous_elevation, null);
    itemView.setTranslationX(0.0f);
    itemView.setTranslationY(0.0f);
    FavouriteFragment fragment = this.fragment;
    // Saving runs only in edit mode, so clearView after a swipe writes nothing. It runs once when
    // a drag ends, not once per move step.
    if (fragment.editMode && !AppUtils.isCannotUseFirebase(fragment.getActivity())) {
      FirebaseDataService dataService = AppUtils.languageListener;
      if (dataService != null) {
        ArrayList favourites = this.favourites;
        FirebaseFirestore db = dataService.firestore;
        int mode = this.mode;
        if (mode == 1) {
          l_2 callback = new l_2(14);
          FirebaseAuth auth = dataService.auth;
          // A null or empty list, or a signed-out user, skips saving, so no task is started.
          if (auth != null && auth.getCurrentUser() != null && favourites != null && !favourites.isEmpty()) {
            int total = favourites.size();
            // These one-element arrays give every task's success and failure listener the same
            // counter and flag, passed along with total and the same l_2 callback.
            int[] successCount = new int[1];
            boolean[] failedFlag = new boolean[1];
            for (int k = 0; k < total; ++k) {
              BusFavourite fav = (BusFavourite) favourites.get(k);
              HashMap map = new HashMap();
              // The list index becomes the stored order: with three favourites, the documents get
              // 0, 1 and 2.
              map.put("order", k);
              Object[] objArr = new Object[3];
              objArr[0] = "NextBus";
              FirebaseUser user = dataService.auth.getCurrentUser();
              // The user is read again for each favourite, so a sign-out during the loop makes
              // this throw NullPointerException.
              Objects.requireNonNull(user);
              objArr[1] = user.getUid();
              objArr[2] = 1;
              String docPath = String.format("%s/%s/favourite-%d", objArr);
              CollectionReference stopDoc = db.collection(docPath);
              // Route favourites are keyed by stop, route and bound, so the same stop on two
              // routes or directions gets separate documents.
              String docId = fav.stop.getStop() + "-" + fav.route.getRoute() + "-" + fav.route.getBound();
              // Merging writes only the order field and keeps the document's other fields.
              SetOptions mergeMeta = SetOptions.merge();
              Task task = stopDoc.document(docId).set(map, mergeMeta).addOnSuccessListener(new CompletionCounter(successCount, total, failedFlag, callback, 0));
              FailureFlagger failureListener = new FailureFlagger(dataService, successCount, failedFlag, callback, 0);
              task.addOnFailureListener(failureListener);
            }
          }
        } else if (mode == 2) {
          l_2 callback = new l_2(14);
          FirebaseAuth auth = dataService.auth;
          if (auth != null && auth.getCurrentUser() != null && favourites != null && !favourites.isEmpty()) {
            int total = favourites.size();
            int[] successCount = new int[1];
            boolean[] failedFlag = new boolean[1];
            for (int k = 0; k < total; ++k) {
              BusFavourite fav = (BusFavourite) favourites.get(k);
              HashMap map = new HashMap();
              map.put("order", k);
              // Uses the same collection and company-stop id that FavouriteOptionsListener uses
              // when it deletes a stop favourite.
              String docPath = String.format("%s/%s/favourite-stop-%d", "NextBus",
                  dataService.auth.getCurrentUser().getUid(), 1);
              CollectionReference stopDoc = db.collection(docPath);
              String docId = fav.stop.getCompany() + "-" + fav.stop.getStop();
              SetOptions mergeMeta = SetOptions.merge();
              Task task = stopDoc.document(docId).set(map, mergeMeta).addOnSuccessListener(new CompletionCounter(successCount, total, failedFlag, callback, 1));
              FailureFlagger failureListener = new FailureFlagger(dataService, successCount, failedFlag, callback, 1);
              task.addOnFailureListener(failureListener);
            }
          }
        }
      }
    }
  }

  // In edit mode rows are dragged up and down; otherwise a row is swiped left for its actions
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    return fragment.editMode ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0)
        : makeMovementFlags(0, ItemTouchHelper.LEFT);
  }

  // A dragged row swaps places with the row it moves over; clearView saves the order
  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    int from = viewHolder.getAdapterPosition();
    int to = target.getAdapterPosition();
    // Swaps the two reported positions in favourites and notifies the adapter, which keeps the
    // list and the displayed rows in the same order.
    Collections.swap(favourites, from, to);
    recyclerView.getAdapter().notifyItemMoved(from, to);
    return true;
  }

  // A swiped row offers remove, map and share; cancelling puts the row back
  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    FavouriteSwipeCallback favouriteSwipeCallback = this;
    FavouriteFragment favouriteFragment = favouriteSwipeCallback.fragment;
    // A fragment that is not shown (paused) puts the row back without showing the dialog.
    if (AppUtils.routesLoaded) {
      int adapterPosition = viewHolder.getAdapterPosition();
      // If the row is no longer in the adapter, the method returns with neither a dialog nor a
      // redraw.
      if (adapterPosition == -1) {
        return;
      }
      BusFavourite busFavourite = (BusFavourite) favouriteSwipeCallback.favourites.get(adapterPosition);
      FragmentActivity activity = favouriteFragment.getActivity();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      String string = "";
      switch (favouriteSwipeCallback.mode) {
        case 1:
          // In mode 1 the dialog title is the route then the stop name. For example, route 1A at
          // stop X gives "1A X"; a missing route leaves just the name, and a missing name leaves
          // "1A " with its trailing space.
          if (busFavourite.getRoute() != null && busFavourite.getRoute().getRoute() != null) {
            string = busFavourite.getRoute().getRoute() + " ";
          }
          if (busFavourite.getStop() != null && busFavourite.getStop().getName_tc() != null) {
            string = new StringBuilder(string).append(busFavourite.getStop().getName_tc()).toString();
            break;
          }
          break;
        case 2:
          if (busFavourite.getStop() != null && busFavourite.getStop().getName_tc() != null) {
            string = busFavourite.getStop().getName_tc();
            break;
          }
          break;
      }
      // When neither part is known, the title is an empty string.
      builder.setTitle(string);
      // The dialog items go to FavouriteOptionsListener with this list's mode as its option. A
      // cancel goes to FavouriteCancelListener. Both are tied to this row's position.
      builder.setItems(R.array.favourite_action, new FavouriteOptionsListener(favouriteSwipeCallback, favouriteSwipeCallback.mode, busFavourite, favouriteSwipeCallback.view, favouriteSwipeCallback.recyclerView, adapterPosition));
      builder.setOnCancelListener(new FavouriteCancelListener(favouriteSwipeCallback.recyclerView, adapterPosition));
      builder.show();
      return;
    }
    // With no dialog shown, the row is redrawn at once so it does not stay swiped.
    int swipedPosition = viewHolder.getAdapterPosition();
    if (swipedPosition != -1) {
      favouriteSwipeCallback.recyclerView.getAdapter().notifyItemChanged(swipedPosition);
    }
    return;
  }
}
