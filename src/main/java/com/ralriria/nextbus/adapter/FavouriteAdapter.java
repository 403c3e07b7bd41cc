/*
 * Binds a list of saved favourites, each pairing a route with a stop, to rows showing the route
 * number, destination, stop name, operator and a tinted transport icon. Rows are recycled through
 * a ViewHolder kept in the view tag. For each bind, a new NextBusInfoMapFactory fills the row's
 * arrival-time area, sharing the adapter's single DataGovService and AdFactory. The list passed in
 * is held as given, not copied.
 */
package com.ralriria.nextbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralriria.nextbus.Constant;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.factory.AdFactory;
import com.ralriria.nextbus.factory.NextBusInfoMapFactory;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.service.DataGovService;

import java.util.List;

public class FavouriteAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<BusFavourite> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;
    private final DataGovService dataGovService;
    private final AdFactory adFactory;


    /**
     * The application context is used for strings and colours, while the activity itself goes to
     * the factory and to getCompanyName.
     */
    public FavouriteAdapter(Activity activity, List<BusFavourite> listData, AdFactory adFactory) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(activity);
        context = activity.getApplicationContext();
        dataGovService = new DataGovService(activity, 5);
        this.adFactory = adFactory;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NextBusInfoMapFactory nbif;

        BusFavourite r = listData.get(position);

        ViewHolder holder;
        // A row is inflated only when there is no view to recycle; otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.next_bus_list_eta_grid, parent, false);

            holder = new ViewHolder();

            holder.logoView = (ImageView) convertView.findViewById(R.id.logoView);
            holder.routeView = (TextView) convertView.findViewById(R.id.routeView);
            holder.descView = (TextView) convertView.findViewById(R.id.descView);
            holder.rmkView = (TextView) convertView.findViewById(R.id.rmkView);
            holder.companyView = (TextView) convertView.findViewById(R.id.companytv);
            holder.etall = (LinearLayout) convertView.findViewById(R.id.etall);
            // Bound to the calling thread's looper, which for getView is the main thread.
            holder.handler = new Handler(Looper.myLooper());
            // Set only when the row is first inflated, so a recycled row keeps the favourite it
            // was created for.
            holder.busFavourite = r;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Ferry rows leave the route number blank and show "origin to destination" in the
        // description. Every other company shows the route number and only the destination.
        if(r.getRoute().getCompany() != Constant.Ferry_CODE) {
            holder.routeView.setText(r.getRoute().getRoute());
            holder.descView.setText(String.format("%s %s", context.getResources().getString(R.string.to), r.getRoute().getDest_tc()));
        } else {
            holder.routeView.setText("");
            holder.descView.setText(String.format("%s %s %s", r.getRoute().getOrig_tc(),context.getResources().getString(R.string.to), r.getRoute().getDest_tc()));
        }

        holder.companyView.setText(r.getRoute().getCompanyName(activity));
        holder.rmkView.setText(r.getStop().getName_tc());
        // Reset to 25 on every bind because the MTR and ferry cases below shrink it to 18, and a
        // recycled row would otherwise keep the smaller size.
        holder.routeView.setTextSize(25f);

        // Removes arrival views left from the row's previous binding before the factory adds new
        // ones into this row.
        holder.etall.removeAllViews();
        nbif = new NextBusInfoMapFactory(activity, dataGovService, adFactory);
        nbif.setETALayout(convertView, R.layout.next_bus_favourite_eta_grid, r.getRoute(), r.getStop(), 1);

        switch (r.getRoute().getCompany()) {
            case Constant.MTR_CODE: {
                holder.logoView.setImageResource(R.drawable.ic_baseline_subway_24);
                // For MTR, the service_type field holds a colour string; Color.parseColor throws
                // IllegalArgumentException if it is not a valid colour.
                int serviceType = Color.parseColor(r.getRoute().getService_type());
                holder.logoView.setImageTintList(ColorStateList.valueOf(serviceType));
                holder.routeView.setTextSize(18f);
                break;
            }
            case Constant.GMB_CODE: {
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.KTLcolor)));
                break;
            }
            case Constant.LR_CODE: {
                holder.logoView.setImageResource(R.drawable.ic_baseline_tram_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.LRcolor)));
                break;
            }
            case Constant.KBUS_CODE: {
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.KCRcolor)));
                break;
            }
            case Constant.KMB_CODE: {
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                // With no joint route, a co value equal to "12" (LWB_CODE) gets one tint and any
                // other co gets another. A route with a joint route is always shown grey.
                if(r.getRoute().getJointBusRoute() == null && r.getRoute().getCo().equals(String.valueOf(Constant.LWB_CODE))){
                    holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.TCLcolor)));
                } else if(r.getRoute().getJointBusRoute() == null){
                    holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.TWLcolor)));
                } else {
                    holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey)));
                }
                break;
            }
            case Constant.CTB_CODE: {
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.yellow)));
                break;
            }
            case Constant.NLB_CODE: {
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.AELcolor)));
                break;
            }
            case Constant.Ferry_CODE: {
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_boat_24);
                // A ferry may carry its own colour string in td_bound; without one, a fixed colour
                // resource is used instead.
                if(r.getRoute().td_bound != null){
                    int color = Color.parseColor(r.getRoute().td_bound);
                    holder.logoView.setImageTintList(ColorStateList.valueOf(color));
                } else {
                    holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.EALcolor)));
                }
                holder.routeView.setTextSize(18f);
                break;
            }
            // Other codes set no icon, so the row keeps the icon and tint from the layout or from
            // its earlier use.
            default:
            {
                break;
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {
        Handler handler;
        ImageView logoView;
        TextView routeView;
        TextView descView;
        TextView rmkView;
        TextView companyView;
        LinearLayout etall;
        BusFavourite busFavourite;
    }
}
