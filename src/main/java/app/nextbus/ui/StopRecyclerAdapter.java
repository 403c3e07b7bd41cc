/*
 * Binds BusStop objects into recycled StopViewHolder rows, with an edit mode used for reordering.
 * onCreateViewHolder looks up the row's views and saves the company icon's original drawable and
 * tint in the icon's tag. onBindViewHolder restores these before applying a per-company icon, so a
 * recycled row never keeps the previous stop's icon. In edit mode, the ETA area, distance and
 * action button are hidden and a drag handle is shown. Touching the handle starts a drag through
 * the callback field, which outside code must set. Every bind attaches a fresh click and
 * long-click listener for that position.
 */
package app.nextbus.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.belvario.BusEtaHelper;
import app.filter.ClickHandler;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusStop;
import favourite.ui.FavouriteBundle;

import java.util.List;

public final class StopRecyclerAdapter extends RecyclerView.Adapter {

    public final List stops;
    public final BusEtaHelper handler;
    public final FragmentActivity context;
    /**
     * Final and set to 1 by the only constructor, so every bind takes the branch that makes the
     * action button invisible.
     */
    public final int viewType;

    public FavouriteBundle itemHelper;
    /**
     * Read only while binding, so a change shows on rows only after they are bound again, for
     * example after a notifyDataSetChanged call.
     */
    public boolean editMode = false;
    /**
     * While this is null, touching the drag handle does nothing.
     */
    public ItemTouchHelper callback;

    public StopRecyclerAdapter(FragmentActivity activity, List objects, BusEtaHelper handler) {
        viewType = 1;
        stops = objects;
        context = activity;
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        return stops.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        StopViewHolder holder = (StopViewHolder) holder1;
        // A recycled holder may still hold child views added to the ETA area for an earlier stop;
        // they are cleared before this stop is bound.
        if (holder.layout != null) {
            holder.layout.removeAllViews();
        }

        BusStop busStop = (BusStop) stops.get(position);
        String.format("%s_%d", busStop.getStop(), busStop.getCompany());
        ((TextView) holder.nameView).setText("" + busStop.getName_tc());

        // Same rule as the list adapter: a positive distance is truncated, for example 42.9
        // becomes "~ 42" plus the unit; anything else shows empty text.
        if (busStop.getDistanceMeter() > 0) {
            ((TextView) holder.distanceView)
                    .setText(String.format("~ %d%s", (int) busStop.getDistanceMeter(),
                            context.getResources().getString(R.string.meter_unit)));
        }
        else {
            ((TextView) holder.distanceView).setText("");
        }

        LinearLayout linearLayout = (LinearLayout) holder.layout;
        ImageView reorderHandle = (android.widget.ImageView) holder.dragHandle;

        // The visibility and touch listener set here are set again by the second edit-mode pass
        // further down, which also hides the distance and action button. Both StopTouchListener
        // modes start a drag the same way.
        if (editMode) {
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            if (reorderHandle != null) {
                reorderHandle.setVisibility(View.VISIBLE);
                reorderHandle.setOnTouchListener(new StopTouchListener(this, holder, 0));
            }
        }
        else {
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            if (reorderHandle != null) {
                reorderHandle.setVisibility(View.GONE);
                reorderHandle.setOnTouchListener(null);
            }
        }
        // The INVISIBLE set here is overwritten to GONE by the non-edit branch below, so the
        // button ends up taking no space.
        if (viewType != 1) {
            ((ImageView) holder.actionButton).setOnClickListener(new ClickHandler(8, this, busStop));
        }
        else {
            ((ImageView) holder.actionButton).setVisibility(View.INVISIBLE);
        }

        // The icon and tint from the layout are restored first, so unlisted company codes and
        // case 1, which sets no tint, show the layout defaults.
        ImageView iconView = (ImageView) holder.companyIcon;
        // The tag must be the two-element array stored by onCreateViewHolder: drawable at index 0,
        // tint at index 1. A holder from anywhere else fails this cast.
        Object[] iconDefaults = (Object[]) iconView.getTag();
        iconView.setImageDrawable((Drawable) iconDefaults[0]);
        iconView.setImageTintList((ColorStateList) iconDefaults[1]);
        // Code 1 changes only the drawable, so the tint just restored from the layout applies to
        // it.
        int company = busStop.getCompany();
        switch (company) {
            case 1: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.baseline_train_24);
                break;
            }
            case 5: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.outline_directions_bus_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(this.context.getColor(R.color.colorGMB)));
                break;
            }
            case 4: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.outline_directions_bus_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(this.context.getColor(R.color.colorNLB)));
                break;
            }
            case 3: {
                ((ImageView) holder.companyIcon).setImageResource(R.drawable.baseline_two_wheeler_24);
                ((ImageView) holder.companyIcon).setImageTintList(ColorStateList.valueOf(this.context.getColor(R.color.colorLRT)));
                break;
            }
            case 6:
            case 16: {
                ((ImageView)holder.companyIcon).setImageResource(R.drawable.outline_directions_bus_24);
                ((ImageView)holder.companyIcon).setImageTintList(
                        ColorStateList.valueOf(this.context.getColor(R.color.colorIdentityBlue)));
                break;
            }
            case 9: {
                ((ImageView)holder.companyIcon).setImageResource(R.drawable.baseline_directions_boat_24);
                ((ImageView)holder.companyIcon).setImageTintList(
                        ColorStateList.valueOf(this.context.getColor(R.color.colorCTB)));
                break;
            }
            case 15: {
                ((ImageView)holder.companyIcon).setImageResource(R.drawable.outline_tram_24);
                ((ImageView)holder.companyIcon).setImageTintList(
                        ColorStateList.valueOf(this.context.getColor(R.color.colorLandI)));
                break;
            }
            case 17: {
                ((ImageView)holder.companyIcon).setImageResource(R.drawable.baseline_airport_shuttle_24);
                ((ImageView)holder.companyIcon).setImageTintList(
                        ColorStateList.valueOf(this.context.getColor(R.color.colorHKI)));
                break;
            }
            case 8:  {
                ((ImageView)holder.companyIcon).setImageResource(R.drawable.outline_directions_bus_24);
                ((ImageView)holder.companyIcon).setImageTintList(
                        ColorStateList.valueOf(this.context.getColor(R.color.colorKMB)));
                break;
            }
            case 11: {
                ((ImageView)holder.companyIcon).setImageResource(R.drawable.outline_tram_24);
                ((ImageView)holder.companyIcon).setImageTintList(
                        ColorStateList.valueOf(this.context.getColor(R.color.colorMTR)));
                break;
            }
        }

        TextView distanceView = holder.distanceView;
        ImageView actionButton = holder.actionButton;
        // This second pass decides the final state. In edit mode, the ETA area, distance and
        // action button are GONE and the handle is visible. Otherwise, the ETA area and distance
        // are visible while the action button and handle are GONE.
        if (editMode) {
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            if (distanceView != null) {
                distanceView.setVisibility(View.GONE);
            }
            if (actionButton != null) {
                actionButton.setVisibility(View.GONE);
            }

            if (reorderHandle != null) {
                reorderHandle.setVisibility(View.VISIBLE);
                reorderHandle.setOnTouchListener(new StopTouchListener(this, holder, 1));
            }
        }
        else {
            if (linearLayout != null) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            if (distanceView != null) {
                distanceView.setVisibility(View.VISIBLE);
            }
            if (actionButton != null) {
                actionButton.setVisibility(View.GONE);
            }

            if (reorderHandle != null) {
                reorderHandle.setVisibility(View.GONE);
                reorderHandle.setOnTouchListener(null);
            }
        }

        // New listeners replace those left from the holder's previous item, and each captures the
        // position at bind time.
        holder.itemView.setOnClickListener(new FavouriteClickListener(this, position, 1));
        holder.itemView.setOnLongClickListener(new StopLongClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView handles the attaching.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stop_listviewitem, (ViewGroup)parent, false);
        StopViewHolder holder = new StopViewHolder(view);
        holder.nameView = (TextView) view.findViewById(R.id.stop_name);
        holder.layout = (LinearLayout) view.findViewById(R.id.eta_holder);
        holder.distanceView = (TextView) view.findViewById(R.id.distanceTextView);
        holder.actionButton = (ImageView)view.findViewById(R.id.action_button);
        // Right after lookup, the icon's layout drawable and tint are captured into its tag,
        // before any bind changes them; onBindViewHolder restores from this array.
        holder.companyIcon = (ImageView)view.findViewById(R.id.company_icon);
        ((ImageView) holder.companyIcon).setTag(new Object[] {((ImageView) holder.companyIcon).getDrawable(),
                ((ImageView) holder.companyIcon).getImageTintList()});
        holder.dragHandle = (ImageView)
                view.findViewById(R.id.drag_handle);

        return holder;
    }
}
