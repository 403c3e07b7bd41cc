/*
 * Binds one route's ordered stops into list rows. Each row shows the stop name, fare changes, the
 * holiday fare and a coloured line segment joining it to its neighbours. getView builds every row
 * from scratch, reads the previous stop in listData to decide whether a fare changed, and reads
 * the route for its fallback fare, journey time and line colour. The nearest stop given at
 * construction is highlighted, and the star hands the row's route and stop to the map factory's
 * favourite dialog, whose result goes to the favourite callback.
 */
package com.ralriria.nextbus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralriria.nextbus.Constant;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.callback.FavouriteListCallback;
import com.ralriria.nextbus.factory.JointRouteFactory;
import com.ralriria.nextbus.factory.NextBusInfoMapFactory;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class JourneyListAdapter extends BaseAdapter {

    private final List<BusStop> listData;
    private final LayoutInflater layoutInflater;
    private final NextBusInfoMapFactory nextBusInfoMapFactory;
    private final FavouriteListCallback favouriteListCallback;
    private final BusRoute busRoute;
    private final Context _context;
    /**
     * Only element 0 is read, and it must be a BusStop; when the array is non-null, its getStop()
     * value picks the row to highlight.
     */
    private final Object[] nearestBusStop;

    public JourneyListAdapter(Context context, BusRoute busRoute, List<BusStop> listData,
                              Object[] nearestBusStop, NextBusInfoMapFactory nextBusInfoMapFactory, FavouriteListCallback favouriteListCallback) {
        this.listData = listData;
        this.busRoute = busRoute;
        this.nearestBusStop = nearestBusStop;
        layoutInflater = LayoutInflater.from(context);
        _context = context;
        this.nextBusInfoMapFactory = nextBusInfoMapFactory;
        this.favouriteListCallback = favouriteListCallback;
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
        TextView stopView;
        TextView fareView;
        TextView fareHolidayView;
        View lineStartView;
        View lineEndView;
        ImageView starImageView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and the convertView passed in is not reused, so
        // colours, text and listeners from another position cannot carry over.
        convertView = layoutInflater.inflate(R.layout.next_bus_rt_grid, null);
        final ViewHolder holder = new ViewHolder();
        holder.stopView = convertView.findViewById(R.id.stoptv);
        holder.fareView = convertView.findViewById(R.id.fare_tv);
        holder.fareHolidayView = convertView.findViewById(R.id.fare_holiday_tv);
        holder.stopView = convertView.findViewById(R.id.stoptv);
        holder.lineStartView = convertView.findViewById(R.id.line_start);
        holder.lineEndView = convertView.findViewById(R.id.line_end);
        holder.starImageView = convertView.findViewById(R.id.star);
        convertView.setTag(holder);

        final BusStop busStop = listData.get(position);
        if (busStop == null || busStop.getName_tc() == null) {
            holder.stopView.setText("/");
        } else {
            // The joint stop's name is appended after a slash unless
            // JointRouteFactory.matchTerminal reports the two names as matching, in which case
            // only the stop's own name is shown.
            holder.stopView.setText(
                    String.format("%s%s",
                            busStop.getName_tc(),
                            (busStop.getJointBusStop() == null || JointRouteFactory.matchTerminal(busStop.getName_tc(), busStop.getJointBusStop().getName_tc())) ? "" : "/" + busStop.getJointBusStop().getName_tc()
                    ));
        }

        // Fares appear only where they change. With stop fares 5, 5, 7.5 the rows show $5, then
        // nothing, then $7.5, because each row compares its fare with the previous stop's. Row 0
        // falls back to the route's fare when its stop has no positive fare.
        if (busStop != null && busStop.getFare() > 0 && (position == 0 || busStop.getFare() != listData.get(position - 1).getFare())) {
            holder.fareView.setText(String.format("$%s", busStop.getFare()));
        } else if (position == 0 && busRoute.getFare() > 0) {
            holder.fareView.setText(String.format("$%s", busRoute.getFare()));
        } else {

            // This is reached by a later row whose own fare is zero or unchanged. The row's
            // tdFareStops entries with the same stop_seq are collected and the largest fare among
            // them is shown. max.get() always has a value because the list was checked to be
            // non-empty.
            if (position > 0 && busStop != null && busRoute.tdFareStops != null && busRoute.tdFareStops.size() > 0) {

                List<BusStop> busStops = busRoute.tdFareStops.stream().filter(tdFareStop -> tdFareStop.stop_seq == busStop.stop_seq).collect(Collectors.toList());
                if (busStops.size() > 0) {
                    Optional<BusStop> max = busStops.stream().max(Comparator.comparing(o -> o.fare));
                    holder.fareView.setText(String.format("$%s", max.get().fare));
                }
            }
        }


        // On the last row, a positive journey time replaces any fare text set above and is
        // truncated to whole minutes: 42.7 becomes "~42" above the minutes string.
        if (position == getCount() - 1 && busRoute.journeyTime > 0) {
            holder.fareView.setText(String.format("~%d\n%s", (int) busRoute.journeyTime, _context.getResources().getString(R.string.minutes)));
        }

        // The holiday fare follows the same show-on-change rule. It appears only when it is
        // positive, differs from the same stop's normal fare, and differs from the previous stop's
        // holiday fare.
        if (busStop != null && busStop.getFareHoliday() > 0 && busStop.getFareHoliday() != busStop.getFare() && (position == 0 || busStop.getFareHoliday() != listData.get(position - 1).getFareHoliday())) {
            holder.fareHolidayView.setText(String.format("$%s", busStop.getFareHoliday()));
        }

        if (nearestBusStop != null) {
            final BusStop bs = (BusStop) nearestBusStop[0];
            if (busStop != null && busStop.getStop().equals(bs.getStop())) {

                holder.stopView.setBackgroundColor(ContextCompat.getColor(_context, R.color.current_stop_colour));
                holder.stopView.setTextColor(ContextCompat.getColor(_context, R.color.white));
            }
        }

        // The listener captures this row's stop. The favourite callback receives only a non-null
        // result, and only when a callback was supplied.
        holder.starImageView.setOnClickListener((view) -> {

            nextBusInfoMapFactory.dialogFavourite(busRoute, busStop, favourites -> {
                if (favourites != null && favouriteListCallback != null) {
                    favouriteListCallback.callback(favourites);
                }
            });

        });

        // Grey stays as the line colour for company codes not listed below, and for code 5 when
        // the route has a joint route.
        int color = ContextCompat.getColor(_context, R.color.grey);

        switch (busRoute.getCompany()) {
            case 9:
                // td_bound must hold a string that Color.parseColor accepts, such as "#RRGGBB";
                // otherwise parsing throws IllegalArgumentException.
                color = Color.parseColor(busRoute.td_bound);
                break;
            case 4:
                color = ContextCompat.getColor(_context, R.color.KCRcolor);
                break;
            case 5:
                if (busRoute.getJointBusRoute() == null && busRoute.getCo().equals(String.valueOf(12))) {
                    color = ContextCompat.getColor(_context, R.color.TCLcolor);
                } else if (busRoute.getJointBusRoute() == null) {
                    color = ContextCompat.getColor(_context, R.color.TWLcolor);
                }
                break;
            case 6:
                color = ContextCompat.getColor(_context, R.color.yellow);
                // For codes 6, 8 and 11, the stop is also sent to Constant.fs.addGMBStopLatLng
                // when Firebase may be used and fs exists. This runs on every getView, so
                // scrolling back over a row sends it again, and the completion is ignored.
                if (busStop != null && !Constant.isCannotUseFirebase(_context) && Constant.fs != null)
                    Constant.fs.addGMBStopLatLng(busRoute.getCompany(), busStop, aVoid -> {
                    });
                break;
            case 8:
                color = ContextCompat.getColor(_context, R.color.AELcolor);
                if (busStop != null && !Constant.isCannotUseFirebase(_context) && Constant.fs != null)
                    Constant.fs.addGMBStopLatLng(busRoute.getCompany(), busStop, aVoid -> {
                    });
                break;
            case 3:
                color = ContextCompat.getColor(_context, R.color.LRcolor);
                break;
            case 1:
                // service_type is parsed as a colour string here, under the same rule as td_bound.
                color = Color.parseColor(busRoute.service_type);
                break;
            case 11:
                color = ContextCompat.getColor(_context, R.color.KTLcolor);
                if (busStop != null && !Constant.isCannotUseFirebase(_context) && Constant.fs != null)
                    Constant.fs.addGMBStopLatLng(busRoute.getCompany(), busStop, aVoid -> {
                    });
                break;
        }
        // The connector above the first stop and the one below the last stop are hidden, so the
        // line runs only between stops; a one-row list hides both.
        if (position == 0) {
            holder.lineStartView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineStartView.setBackgroundColor(color);
        }
        if (position == getCount() - 1) {
            holder.lineEndView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineEndView.setBackgroundColor(color);
        }

        return convertView;
    }
}
