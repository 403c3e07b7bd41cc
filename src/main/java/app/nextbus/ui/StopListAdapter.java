/*
 * Builds one ListView row per stop of a route. Each row shows the stop name, with the joint stop's
 * name when it differs, plus fare labels, fare-stop badges from the route's tdFareStops, a
 * highlight on the selected stop, and line segments in the route colour. Each getView call
 * inflates a new stop_listview_row and holder. While binding, rows for companies 6, 11 and 8 may
 * also pass their stop to FirebaseDataService.uploadStop. Taps on a row's info view go to
 * ClickHandler in mode 6 with that row's stop.
 */
package app.nextbus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.h1_2;

import app.belvario.BusEtaHelper;
import app.callback.StopListCallback;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.FirebaseDataService;
import common.ObjectUtil;
import app.filter.ClickHandler;
import app.util2.AppUtils;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public final class StopListAdapter extends BaseAdapter {

    public static final int DEFAULT_MODE = 0;

    public final Context context;
    public final BusRoute route;
    /**
     * Elements are cast to BusStop; getView allows a null entry at the bound position.
     */
    public final List stops;
    public final BusEtaHelper fareFetcher;
    public final LayoutInflater inflater;
    public final StopListCallback stopCallback;
    /**
     * Only element 0 is read, as the stop to highlight; a null array means no highlight.
     */
    public final Object[] selectedStops;

    public StopListAdapter(final Context context, final BusRoute route, final List stops,
                           Object[] selectedStop, BusEtaHelper fareFetcher, StopListCallback stopCallback) {
        this.stops = stops;
        this.route = route;
        this.selectedStops = selectedStop;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.fareFetcher = fareFetcher;
        this.stopCallback = stopCallback;
    }

    @Override
    public int getCount() {
        return stops.size();
    }

    @Override
    public Object getItem(int pos) {
        return stops.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View opt_view, ViewGroup parent) {
        View view;
        h1_2 holder;
        view = this.inflater.inflate(R.layout.stop_listview_row, null);
        holder = new h1_2(0);
        holder.a = view.findViewById(R.id.stop_fare);
        holder.c = view.findViewById(R.id.stop_name);
        holder.d = view.findViewById(R.id.stop_fare_holiday);
        holder.b = view.findViewById(R.id.before_line);
        holder.e = view.findViewById(R.id.after_line);
        holder.f = view.findViewById(R.id.info_view);
        holder.g = view.findViewById(R.id.fare_layout);
        view.setTag(holder);
        final var stop = (BusStop) stops.get(position);
        ((TextView) holder.a).setVisibility(View.GONE);
        ((TextView) holder.d).setVisibility(View.GONE);
        // The joint stop's name is appended after "/" only when it differs from this stop's name.
        // Example: "A" with joint "B" shows "A/B", while joint "A" shows "A". A null stop or null
        // name shows just "/".
        if (stop != null && stop.getName_tc() != null) {
            ((TextView) holder.c)
                    .setText(stop.getName_tc() + (stop.getJointBusStop() != null &&
                            !ObjectUtil.areEqual(stop.getName_tc(),
                                    stop.getJointBusStop().getName_tc()) ?
                            "/" + stop.getJointBusStop()
                                    .getName_tc() : ""));
        } else {
            ((TextView) holder.c).setText("/");
        }
        BusRoute rv = this.route;
        // The fare label is chosen in priority order. First comes the stop's own positive fare,
        // shown on the first row or when it changes from the previous row, so fares 5, 5, 7 label
        // rows 0 and 2. Next, the first row can show the route fare unless the stop's company is
        // 8. Otherwise later rows use the matching tdFareStops entries.
        if (stop != null && stop.getFare() > 0
                && (position == 0 || stop.getFare() != ((BusStop) stops
                .get(position - 1)).getFare())) {
            ((TextView) holder.a).setVisibility(View.VISIBLE);
            ((TextView) holder.a).setText("$" + stop.getFare());
        } else if (position == 0 && rv.getFare() > 0 && stop.company != 8) {
            ((TextView) holder.a).setVisibility(View.VISIBLE);
            ((TextView) holder.a).setText("$" + rv.getFare());
        } else if (position > 0 && stop != null && rv.tdFareStops != null && !rv.tdFareStops.isEmpty()
                && stop.company != 8) {
            // Entries pass StopFilter mode 0, and the fare shown is that of the entry ranking
            // highest under the comparator built here.
            List filteredTdStops = (List)
                    rv.tdFareStops.stream().filter(new StopFilter(this, stop, 0))
                            .collect(Collectors.toList());
            if (!filteredTdStops.isEmpty()) {
                ((TextView) holder.a).setVisibility(View.VISIBLE);
                ((TextView) holder.a)
                        .setText("$" + 
                                ((BusStop) filteredTdStops.stream().max(Comparator.comparing(new com.google.firebase.crashlytics.internal.persistence.a_2(4))).get()).fare);
            }
        }
        // Each tdFareStops entry passing StopFilter mode 1 adds a TextView to fare_layout. An
        // entry with this stop's stop_seq shows "↓", the td string and its fare in orange. The
        // others show "↑" with light text on an orange background.
        if (stop != null && rv.tdFareStops != null
                && !rv.tdFareStops.isEmpty()) {
            final var tdStops = (List) rv
                    .tdFareStops.stream().filter(new StopFilter(this, stop,
                            1))
                    .collect(Collectors.toList());
            if (!tdStops.isEmpty()) {
                tdStops
                        .forEach(subTd -> {
                            TextView textView = new TextView(context);
                            if (((BusStop) subTd).stop_seq == stop.stop_seq) {
                                textView.setText("\u2193" + context.getResources()
                                        .getString(R.string.td) + "\n$" + 
                                        ((BusStop) subTd).fare);
                                textView.setTextColor(context.getColor(R.color.orange));
                            } else {
                                textView.setText("\u2191" + context.getResources()
                                        .getString(R.string.td) + "\n$" + 
                                        ((BusStop) subTd).fare);
                                textView.setPadding(1, 1, 1, 1);
                                textView.setTextColor(context.getColor(R.color.light));
                                textView.setBackgroundColor(context.getColor(R.color.orange));
                            }
                            ((LinearLayout) holder.g).addView(textView);
                        });
            }
        }
        // On the last row, a positive journeyTime replaces the fare label with "~" plus the value
        // cast to int, followed by the hr string on a new line.
        if (position == stops.size() - 1 && rv.journeyTime > 0) {
            ((TextView) holder.a).setVisibility(View.VISIBLE);
            ((TextView) holder.a).setText(
                    String.format("~%d\n%s", ((int) rv.journeyTime), context.getResources()
                            .getString(R.string.hr)));
        }
        // The holiday fare shows only when it is positive, differs from the normal fare, and is on
        // the first row or changed from the previous row.
        if (stop != null && stop.getFareHoliday() > 0
                && stop.getFareHoliday() != stop.getFare() && (position == 0
                || stop.getFareHoliday() != ((BusStop) stops
                .get(position - 1)).getFareHoliday())) {
            ((TextView) holder.d).setVisibility(View.VISIBLE);
            ((TextView) holder.d).setText("$" + stop.getFareHoliday());
        }
        // The row is highlighted when its stop id equals the selected stop's id.
        if (selectedStops != null) {
            final var stopSelected = (BusStop) selectedStops[0];
            if (stop != null && stop.getStop() != null && stop.getStop()
                    .equals(stopSelected.getStop())) {
                ((TextView) holder.c).setBackgroundColor(context
                        .getColor(R.color.orangeAccent));
                ((TextView) holder.c).setTextColor(context.getColor(R.color.light));
            }
        }
        ((ImageView) holder.f).setOnClickListener(new ClickHandler(6,
                this, stop));
        int co = rv.getCompany();
        // This colour paints the line segments above and below each row's stop.
        int routeColour = AppUtils.getRouteColour(context, rv);
        // For companies 6, 11 and 8, the stop is passed to uploadStop when Firebase can be used
        // and languageListener is set. Company 6 also requires tdId to be 0. This can run on every
        // bind of a row.
        switch (co) {
            case 6 -> {
                if (stop != null && stop.tdId == 0
                        && !AppUtils.isCannotUseFirebase(context)) {
                    FirebaseDataService takeover = AppUtils.languageListener;
                    if (takeover != null) {
                        takeover.uploadStop(rv.getCompany(), stop,
                                new com.google.firebase.inappmessaging.internal.l_2(19));
                    }
                }
            }
            case 11 -> {
                if (stop != null && !AppUtils.isCannotUseFirebase(context)) {
                    FirebaseDataService takeover = AppUtils.languageListener;
                    if (takeover != null) {
                        takeover.uploadStop(rv.getCompany(), stop,
                                new com.google.firebase.inappmessaging.internal.l_2(19));
                    }
                }
            }
            case 8 -> {
                if (stop != null && !AppUtils.isCannotUseFirebase(context)) {
                    final FirebaseDataService takeover = AppUtils.languageListener;
                    if (takeover != null) {
                        takeover.uploadStop(rv.getCompany(), stop,
                                new com.google.firebase.inappmessaging.internal.l_2(19));
                    }
                }
            }
        }
        // The segment above the first row and the one below the last are hidden, so the line runs
        // only between end stops; a single-stop list hides both.
        if (position == 0) {
            ((View) holder.b).setVisibility(View.INVISIBLE);
        } else {
            ((View) holder.b).setBackgroundColor(routeColour);
        }
        if (position == stops.size() - 1) {
            ((View) holder.e).setVisibility(View.INVISIBLE);
        } else {
            ((View) holder.e).setBackgroundColor(routeColour);
        }
        return view;
    }
}
