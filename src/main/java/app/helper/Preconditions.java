/*
 * Builds two route rows per rail line from its station list. It sorts the stations by order for
 * the UP pass, then reverses them for the DOWN pass. Lines without stations produce no rows. A
 * station without name data uses its id as both stop code and name, with no location.
 */
package app.helper;

import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRLineSta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds only static code; the private constructor blocks instances.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * Turns rail lines into route rows (company 1), one per direction: "UP" runs from the line's
     * first station to its last, "DOWN" back. The row keeps the line code in co, its colour in
     * service_type and the stations, in running order, as its stops.
     */
    public static ArrayList<BusRoute> filterStops(List<HRLine> lines) {
        ArrayList<BusRoute> routes = new ArrayList<>();
        for (HRLine line : lines) {
            if (line.stas == null || line.stas.isEmpty()) {
                continue;
            }
            // The sort runs on a copy, so line.stas keeps its given order.
            List<HRLineSta> stas = new ArrayList<>(line.stas);
            stas.sort(Comparator.comparingInt(HRLineSta::getOrder));
            for (String bound : new String[]{"UP", "DOWN"}) {
                BusRoute route = new BusRoute();
                route.company = 1;
                route.route = line.chi_name;
                route.co = line.code;
                route.bound = bound;
                route.service_type = line.colour;
                route.colour = line.colour;
                route.busStops = new ArrayList<>();
                for (HRLineSta sta : stas) {
                    BusStop stop = new BusStop();
                    stop.company = 1;
                    stop.stop = sta.nameList != null ? sta.nameList.code : sta.id;
                    stop.name_tc = sta.nameList != null ? sta.nameList.chi_name : sta.id;
                    stop.latlng = sta.nameList != null ? sta.nameList.location : null;
                    stop.viaRoute = line.code;
                    route.busStops.add(stop);
                }
                route.orig_tc = route.busStops.get(0).name_tc;
                route.dest_tc = route.busStops.get(route.busStops.size() - 1).name_tc;
                // stop_seq counts from 1 within each direction, so DOWN's first stop, the line's
                // last station, gets 1.
                for (int i = 0; i < route.busStops.size(); i++) {
                    route.busStops.get(i).stop_seq = i + 1;
                }
                routes.add(route);
                // Reversing after UP makes the DOWN pass walk stations from last to first; the
                // reversal after DOWN is not used.
                stas = new ArrayList<>(stas);
                Collections.reverse(stas);
            }
        }
        return routes;
    }
}
