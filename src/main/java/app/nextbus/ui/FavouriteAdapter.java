/*
 * Binds saved route-and-stop favourites into RecyclerView rows, each showing the route number,
 * destination, company, stop name and an icon chosen by company code. onCreateViewHolder looks up
 * each child view once into a FavouriteViewHolder, and onBindViewHolder fills those views for a
 * position. The shared editMode flag decides what every bind does: it either shows a drag handle
 * wired to StopTouchListener or loads live ETA rows through BusEtaHelper. FavouriteClickListener
 * reads this adapter's favouriteList and editMode when a row is tapped.
 */
package app.nextbus.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.belvario.BusEtaHelper;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.service.EtaService;
import favourite.ui.FavouriteBundle;
import nextbus.parse.BannerAdLoader;
import app.util2.AppUtils;

import java.util.ArrayList;

public final class FavouriteAdapter extends RecyclerView.Adapter {

    /**
     * Passed unchanged into each BusEtaHelper that a bind creates.
     */
    public final BannerAdLoader listener;
    /**
     * The caller's own list object, whose elements are cast to BusFavourite on each access; its
     * size is the item count.
     */
    public final ArrayList favourites;
    public ItemTouchHelper touchHelper;
    public final FragmentActivity activity;
    public final Context appContext;
    /**
     * One EtaService is created per adapter and shared by every BusEtaHelper built during binds.
     */
    public final EtaService busService;
    /**
     * The constructor does not set this; while it is null, FavouriteClickListener ignores taps on
     * these rows.
     */
    public FavouriteBundle favouriteList;
    /**
     * Only read while binding, so rows show a change only after they are rebound.
     */
    public boolean editMode = false;

    public FavouriteAdapter(FragmentActivity activity, ArrayList favourites, BannerAdLoader listener) {
        this.activity = activity;
        this.favourites = favourites;
        this.appContext = activity.getApplicationContext();
        this.busService = new EtaService(activity);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return favourites.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        String.format("%s_%s_%s_%d",
                ((BusFavourite) favourites.get(i)).getRoute().getRoute(),
                ((BusFavourite) favourites.get(i)).getStop().getStop(),
                ((BusFavourite) favourites.get(i)).getRoute().getBound(),
                                    ((BusFavourite) favourites.get(i))
        .getRoute().getCompany());
        final var h = (FavouriteViewHolder) viewHolder;
        if (((BusFavourite) favourites.get(i)).getRoute().getCompany() != 9) {
            h.routeText
                    .setText(((BusFavourite) favourites.get(i)).getRoute().getRoute());
            h.destText.setText(appContext.getResources().getString(R.string.to)
                    + " "
                    + ((BusFavourite) favourites.get(i)).getRoute().getDest_tc());
        } else {
            h.routeText.setText("");
            h.destText.setText(((BusFavourite) favourites.get(i)).getRoute().getOrig_tc()
                    + " "
                    + appContext.getResources().getString(R.string.to)
                    + " "
                    + ((BusFavourite) favourites.get(i)).getRoute().getDest_tc());
        }
        h.companyText.setText(
                ((BusFavourite) favourites.get(i)).getRoute().getCompanyName(activity));
        h.stopNameText.setText(((BusFavourite) favourites.get(i)).getStop().getName_tc());
        h.routeText.setTextSize(25);
        // The tint is set before the switch picks the drawable; the tint list stays on the
        // ImageView when its image resource changes.
        h.iconImage.setImageTintList(ColorStateList.valueOf(
                AppUtils.getRouteColour(appContext, ((BusFavourite) favourites.get(i)).getRoute())));
        switch (((BusFavourite) favourites.get(i)).getRoute().getCompany()) {
            case 1 -> {
                h.iconImage.setImageResource(R.drawable.ic_gmb);
                h.routeText.setTextSize(18);
            }
            case 8, 5, 6, 4 -> h.iconImage.setImageResource(R.drawable.ic_bus);
            case 15, 16, 11 -> h.iconImage.setImageResource(R.drawable.ic_mtr);
            case 3 -> h.iconImage.setImageResource(R.drawable.ic_lightrail_s4);
            case 9 -> {
                h.iconImage.setImageResource(R.drawable.ic_peak);
                h.routeText.setTextSize(18);
            }
            case 17 -> {
                h.iconImage.setImageResource(R.drawable.ic_mtr_lightrail);
                h.routeText.setTextSize(18);
            }
        }
        // The position is captured now, and mode 0 sends the tap to the route-favourite branch of
        // FavouriteClickListener.
        h.itemView.setOnClickListener(new FavouriteClickListener(this, i, 0));
        // Clears eta_holder on every bind, so views added there for an earlier position of this
        // recycled row do not remain.
        h.container.removeAllViews();
        ImageView dragHandleView = h.dragImage;
        if (editMode) {
            if (dragHandleView != null) {
                dragHandleView.setVisibility(View.VISIBLE);
                // While editing, touching the handle goes to StopTouchListener in mode 2 with this
                // row's holder, and ETA loading is skipped.
                dragHandleView.setOnTouchListener(new StopTouchListener(this, h, 2));
            }
        } else {
            // A new helper is built on each bind and fills the row using the bus_eta_row layout
            // for this favourite's route and stop.
            BusEtaHelper ff = new BusEtaHelper(activity,
                    busService, listener);
            ff.showEtaList(h.itemView, R.layout.bus_eta_row,
                    ((BusFavourite) favourites.get(i)).getRoute(),
                    ((BusFavourite) favourites.get(i)).getStop(), 1, null);
            if (dragHandleView != null) {
                // Hiding the handle and removing its touch listener stops a row recycled from edit
                // mode from still reacting to drags.
                dragHandleView.setVisibility(View.GONE);
                dragHandleView.setOnTouchListener(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final var view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycler_fav_row, viewGroup, false);
        final var vh = new FavouriteViewHolder(view);
        vh.routeText = view.findViewById(R.id.favourite_route);
        vh.destText = view.findViewById(R.id.favourite_dest);
        vh.stopNameText = view.findViewById(R.id.favourite_stop);
        vh.companyText = view.findViewById(R.id.favourite_co);
        vh.iconImage = view.findViewById(R.id.favourite_image);
        vh.container = view.findViewById(R.id.eta_holder);
        vh.dragImage = view.findViewById(R.id.drag_handle);
        return vh;
    }
}
