/*
 * Lists stops one per row, with the stop name, an optional distance, a company icon and a
 * favourite star. The type given at construction decides whether the star works. For type 1 it is
 * hidden; otherwise tapping it opens the map factory's stop-favourite dialog and passes a non-null
 * result to busStopCallback. Rows are built from scratch on each getView call.
 */
package com.ralriria.nextbus.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralriria.nextbus.R;
import com.ralriria.nextbus.callback.BusStopCallback;
import com.ralriria.nextbus.factory.NextBusInfoMapFactory;
import com.ralriria.nextbus.model.BusStop;

import java.util.List;

public class StopListAdapter extends BaseAdapter {

    private final List<BusStop> listData;
    private final LayoutInflater layoutInflater;
    private final NextBusInfoMapFactory nextBusInfoMapFactory;
    /**
     * Row mode: 1 hides the favourite star, and any other value enables it.
     */
    private int type = 0;
    private final BusStopCallback busStopCallback;

    public StopListAdapter(Context context, List<BusStop> listData, int type, NextBusInfoMapFactory nextBusInfoMapFactory, final BusStopCallback busStopCallback) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.type = type;
        this.busStopCallback = busStopCallback;
        this.nextBusInfoMapFactory = nextBusInfoMapFactory;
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

    /**
     * Although declared after the methods, this is assigned in the constructor like the other
     * final fields; getView reads colours and strings through it.
     */
    private final Context context;

    static class ViewHolder {
        TextView stopView;
        TextView distance_tv;
        ImageView logoView;
        ImageView starImageView;
        LinearLayout etall;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated each time instead of reusing convertView, so the star's listener
        // and visibility and the icon tint never carry over from another position.
        convertView = layoutInflater.inflate(R.layout.next_bus_stop_grid, null);
        final ViewHolder holder = new ViewHolder();
        holder.stopView = convertView.findViewById(R.id.stopView);
        holder.distance_tv = convertView.findViewById(R.id.distance_tv);
        holder.etall = convertView.findViewById(R.id.etall);
        holder.starImageView = convertView.findViewById(R.id.star);
        holder.logoView = convertView.findViewById(R.id.logo_iv);
        convertView.setTag(holder);

        final BusStop bs = listData.get(position);
        holder.stopView.setText(String.format("%s", bs.getName_tc()));
        // Distance is shown only when positive and is truncated to whole metres: 123.9 becomes "~
        // 123" followed by the meter string. Zero or a negative value clears the text.
        if (bs.getDistanceMeter() > 0) {
            holder.distance_tv.setText(String.format("~ %d%s", (int) bs.getDistanceMeter(), context.getResources().getString(R.string.meter)));
        } else {
            holder.distance_tv.setText("");
        }
        if (type != 1) {
            // With no factory the tap does nothing. With one, the callback fires only for a
            // non-null result and only when a callback was supplied.
            holder.starImageView.setOnClickListener((view) -> {
                if (nextBusInfoMapFactory != null)
                    nextBusInfoMapFactory.dialogStopFavourite(bs, favourites -> {
                        if (favourites != null && busStopCallback != null) {
                            busStopCallback.callback(favourites);
                        }
                    });
            });
        } else {
            // INVISIBLE keeps the star's space in the row while hiding it.
            holder.starImageView.setVisibility(View.INVISIBLE);

        }
        // Code 5 always uses TWLcolor here because no co check is made. Code 1 sets only the icon
        // and leaves the tint as inflated. Unlisted codes keep the layout's icon.
        switch (bs.getCompany()) {
            case 9:
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_boat_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.EALcolor)));
                break;
            case 8:
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.AELcolor)));
                break;
            case 6:
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.yellow)));
                break;
            case 5:
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.TWLcolor)));
                break;
            case 4:
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.KCRcolor)));
                break;
            case 3:
                holder.logoView.setImageResource(R.drawable.ic_baseline_tram_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.LRcolor)));
                break;
            case 1:
                holder.logoView.setImageResource(R.drawable.ic_baseline_subway_24);
                break;
            case 11:
                holder.logoView.setImageResource(R.drawable.ic_baseline_directions_bus_24);
                holder.logoView.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.KTLcolor)));
                break;
        }
        return convertView;
    }
}
