/*
 * Puts a swiped favourite row back when its options dialog is dismissed without a choice. It does
 * this by asking the list's current adapter to rebind the position recorded when the dialog
 * opened.
 */
package favourite.ui;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

// Redraws the swiped item when the options dialog is cancelled
public final class FavouriteCancelListener implements DialogInterface.OnCancelListener {
  public final RecyclerView recycler;
  public final int position;

  public FavouriteCancelListener(RecyclerView recycler, int position) {
    this.recycler = recycler;
    this.position = position;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    recycler.getAdapter().notifyItemChanged(position);
  }
}
