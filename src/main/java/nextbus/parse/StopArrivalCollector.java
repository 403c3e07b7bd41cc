/*
 * Collects one stop's location answer into a list shared with other collectors of the same route.
 * Each collector owns one stop but shares the list, the full stop list and the maxSeq counter with
 * its siblings. When the shared list reaches the size of the full list, the stops are sorted and
 * written to EtaService as circular-stop data. The final callback then gets the sorted list.
 */
package nextbus.parse;

import app.belvario.BusEtaHelper;
import app.callback.EtaCallback;
import app.nextbus.stop.IntKeyFunction;

import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRStaLocation;
import com.ralriria.nextbus.service.EtaService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class StopArrivalCollector {
    public final BusEtaHelper holder;
    public final ArrayList stops;
    public final int total;
    public final int threshold;
    public final String routeKey;
    public final BusRoute route;
    public final List allStops;
    public final BusStop stop;
    public final EtaCallback callback;
    public final AtomicInteger maxSeq;

    public StopArrivalCollector(BusEtaHelper busEtaHelper, BusStop busStop, ArrayList arrayList, AtomicInteger atomicInteger, int i, int i2, String str, BusRoute busRoute, List list, EtaCallback etaCallback) {
        this.holder = busEtaHelper;
        this.stop = busStop;
        this.stops = arrayList;
        this.maxSeq = atomicInteger;
        this.total = i;
        this.threshold = i2;
        this.routeKey = str;
        this.route = busRoute;
        this.allStops = list;
        this.callback = etaCallback;
    }

    public final void onLocation(HRStaLocation hrLoc) {
        BusEtaHelper busEtaHelper = this.holder;
        busEtaHelper.getClass();
        BusStop busStop = this.stop;
        // A null location still adds the stop without coordinates, so a missing answer cannot hold
        // up completion.
        if (hrLoc != null) {
            busStop.setLatlng(hrLoc);
        }
        // Adding before the checks below means the answer that fills the list is counted in the
        // completion test.
        this.stops.add(busStop);
        AtomicInteger atomicInteger = this.maxSeq;
        // 0 means maxSeq is unset. It is taken from the lowest stop_seq whose name contains
        // routeKey, if non-empty, or else the destination, whatever order the answers arrive in,
        // and only once total reaches threshold.
        if ((atomicInteger.get() == 0 || busStop.stop_seq < atomicInteger.get()) && this.total >= this.threshold && busStop.name_tc != null) {
            // routeKey must be non-null, since isEmpty is called on it.
            String str = this.routeKey;
            // If stops with sequence 7 and then 3 both contain routeKey, maxSeq goes 0, then 7,
            // then 3.
            if (!str.isEmpty() && busStop.name_tc.contains(str)) {
                atomicInteger.set(busStop.stop_seq);
            } else {
                String str2 = this.route.dest_tc;
                if (str2 != null && busStop.name_tc.contains(str2)) {
                    atomicInteger.set(busStop.stop_seq);
                }
            }
        }
        // With 12 entries in the full list, the answer that brings the shared list to 12 finishes
        // the collection.
        if (this.stops.size() >= this.allStops.size()) {
            // Sorting happens after the last answer, so the written and delivered order does not
            // depend on the order the answers arrived in.
            this.stops.sort(Comparator.comparingInt(new IntKeyFunction(5)));
            ((EtaService) busEtaHelper.service).writeCircularStopSeq(this.route, this.stops, this.routeKey, atomicInteger.get());
            // The callback receives the same shared list that was written, after sorting.
            this.callback.onStopsLoaded(this.stops);
        }
    }
}
