package app.nextbus.stop;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRSta;
import com.ralriria.nextbus.ui.stop.StopFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import app.filter.DispatchRunnable;
import app.util2.AppUtils;

/**
 * Runs once both stop loads of StopFragment are done: the bus stops and the rail stations go into
 * allStops, and the list and markers are drawn on the main thread.
 */
public final class FuturesCompletion implements Runnable {
    public final StopFragment fragment;
    public final FragmentActivity activity;
    public final CompletableFuture stops;
    public final CompletableFuture stations;
    public final View view;

    public FuturesCompletion(StopFragment fragment, FragmentActivity activity, CompletableFuture stops, CompletableFuture stations, View view, int kind) {
        this.fragment = fragment;
        this.activity = activity;
        this.stops = stops;
        this.stations = stations;
        this.view = view;
    }

    @Override
    public void run() {
        fragment.allStops.addAll((List) stops.join());
        // A station becomes a company 1 stop; its via routes are the codes of the lines calling
        // there, joined with ",", and its colour is the first such line's.
        for (HRSta station : (List<HRSta>) stations.join()) {
            BusStop stop = new BusStop();
            stop.company = 1;
            stop.stop = station.code;
            stop.name_tc = station.chi_name;
            stop.name_en = station.name_en;
            stop.latlng = station.location;
            List<String> codes = new ArrayList<>();
            if (AppUtils.lineList != null) {
                for (HRLine line : (List<HRLine>) AppUtils.lineList) {
                    if (line.stas != null && line.stas.stream().anyMatch(s -> station.id.equals(s.id))) {
                        codes.add(line.code);
                        if (stop.routeColour == null) {
                            stop.routeColour = line.colour;
                        }
                    }
                }
            }
            stop.viaRoute = String.join(",", codes);
            fragment.allStops.add(stop);
        }
        activity.runOnUiThread(new DispatchRunnable(fragment, activity, view, 1));
    }
}
