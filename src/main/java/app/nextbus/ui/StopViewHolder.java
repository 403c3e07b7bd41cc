/*
 * Row holder whose public view fields are filled in by StopRecyclerAdapter's onCreateViewHolder
 * and read on each bind; until then they are null.
 */
package app.nextbus.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class StopViewHolder extends RecyclerView.ViewHolder {
    public ImageView actionButton;
    public TextView distanceView;
    public ImageView dragHandle;
    public ImageView companyIcon;
    /**
     * The ETA area, emptied on every bind before a new stop is shown.
     */
    public LinearLayout layout;
    public TextView nameView;

    public StopViewHolder(View view) {
        super(view);
    }
}
