/*
 * Holds a favourite row's child views, filled once by FavouriteAdapter.onCreateViewHolder so
 * binding avoids repeated lookups.
 */
package app.nextbus.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FavouriteViewHolder extends RecyclerView.ViewHolder {

    public TextView routeText;
    public TextView destText;
    public TextView stopNameText;
    public TextView companyText;
    public ImageView iconImage;
    public LinearLayout container;
    public ImageView dragImage;

    public FavouriteViewHolder(View view) {
        super(view);
    }
}
