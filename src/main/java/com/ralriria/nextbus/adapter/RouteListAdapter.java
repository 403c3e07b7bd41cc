/*
 * Fills one row per route with the route number, an origin-to-destination line, the operator name
 * and an icon tinted by company code. getView builds each row and calls setIcon up to twice. The
 * first call covers the route itself with its remark and route views. The second covers a joint
 * route's logo, with both text views passed as null so that only the icon and tint change. Rows
 * are inflated fresh on every call.
 */
package com.ralriria.nextbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusRoute;

import java.util.List;

public class RouteListAdapter extends BaseAdapter {

    private final List<BusRoute> listData;
    private final LayoutInflater layoutInflater;
    private final Context context;
    private final Activity activity;

    /**
     * The inflater and the context used for colours and strings both come from the application
     * context; the activity itself is kept only for getCompanyName.
     */
    public RouteListAdapter(Activity activity, List<BusRoute> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        context = activity.getApplicationContext();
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
        return position;
    }

    static class ViewHolder {
        ImageView logoView;
        ImageView jointLogoView;
        TextView descView;
        TextView routeView;
        TextView rmkView;
        TextView companyView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        convertView = layoutInflater.inflate(R.layout.next_bus_list_grid, null);
        ViewHolder holder = new ViewHolder();
        holder.logoView = convertView.findViewById(R.id.logoView);
        holder.jointLogoView = convertView.findViewById(R.id.jointLogoView);
        holder.logoView = convertView.findViewById(R.id.logoView);
        holder.routeView = convertView.findViewById(R.id.routeView);
        holder.descView = convertView.findViewById(R.id.descView);
        holder.rmkView = convertView.findViewById(R.id.rmkView);
        holder.companyView = convertView.findViewById(R.id.companytv);
        convertView.setTag(holder);

        BusRoute busRoute = listData.get(position);

        // Rows for company code 9 get empty route text, leaving only the description and icon.
        if (busRoute.company != 9) {
            holder.routeView.setText(busRoute.getRoute());
        } else {
            holder.routeView.setText("");
        }
        holder.descView.setText(String.format("%s → %s", busRoute.getOrig_tc(), busRoute.getDest_tc()));
        holder.companyView.setText(busRoute.getCompanyName(activity));

        setIcon(holder.logoView, holder.rmkView, holder.routeView, busRoute);

        // Without a joint route, the second logo is set to GONE and takes no space. Because each
        // row is newly inflated, no path has to set it back to VISIBLE.
        if (busRoute.getJointBusRoute() != null) {
            setIcon(holder.jointLogoView, null, null, busRoute.getJointBusRoute());
        } else {
            holder.jointLogoView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sets one route's icon and tint and, where a view is given, its remark text and route text
     * size. rmkView and routeView may be null, and each use of them is guarded. Company codes not
     * listed leave the icon as the layout defines it.
     */
    private void setIcon(ImageView iconView, TextView rmkView, TextView routeView, final BusRoute busRoute) {

        switch (busRoute.getCompany()) {
            case 9:
                iconView.setImageResource(R.drawable.ic_baseline_directions_boat_24);
                // A non-empty td_bound is used as the tint and must be parseable by
                // Color.parseColor; a null or empty one falls back to EALcolor. A null remark
                // becomes empty text.
                if (busRoute.td_bound != null && !busRoute.td_bound.equals("")) {
                    iconView.setImageTintList(ColorStateList.valueOf(Color.parseColor(busRoute.td_bound)));
                } else {
                    iconView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.EALcolor)));
                }
                if (rmkView != null) rmkView.setText(busRoute.remark_tc != null ? busRoute.remark_tc : "");
                if (routeView != null) routeView.setTextSize(18f);
                break;
            case 8:
                iconView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                iconView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.AELcolor)));
                break;
            case 6:
                iconView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                iconView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.yellow)));
                break;
            case 5:
                iconView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                // The tint depends on co being the string "12", so getCo() must not return null
                // for these routes.
                if (busRoute.getCo().equals(String.valueOf(12))) {
                    iconView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.TCLcolor)));
                } else {
                    iconView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.TWLcolor)));
                }
                // Only a non-empty remark is written; otherwise rmkView keeps the text it was
                // inflated with.
                if (rmkView != null && busRoute.remark_tc != null && !busRoute.remark_tc.isEmpty()) {
                    rmkView.setText(busRoute.remark_tc);
                }
                break;
            case 4:
                iconView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                iconView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.KCRcolor)));
                // A positive circularStopSeq puts the circular string into the remark.
                if (rmkView != null && busRoute.circularStopSeq > 0) {
                    rmkView.setText(context.getResources().getString(R.string.circular));
                }
                break;
            case 3:
                iconView.setImageResource(R.drawable.ic_baseline_tram_24);
                iconView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.LRcolor)));
                break;
            case 1:
                iconView.setImageResource(R.drawable.ic_baseline_subway_24);
                // service_type must be a colour string that Color.parseColor accepts, since it
                // throws on anything else.
                iconView.setImageTintList(ColorStateList.valueOf(Color.parseColor(busRoute.getService_type())));
                if (routeView != null) routeView.setTextSize(18f);
                break;
            case 11:
                iconView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                iconView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.KTLcolor)));
                // Remarks containing this fixed phrase are not shown; any other non-null remark is
                // written.
                if (rmkView != null && busRoute.remark_tc != null && !busRoute.remark_tc.contains("正常班次")) {
                    rmkView.setText(busRoute.remark_tc != null ? busRoute.remark_tc : "");
                }
                break;
        }
    }
}
