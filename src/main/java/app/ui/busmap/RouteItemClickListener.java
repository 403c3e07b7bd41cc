/*
 * Forwards list item clicks to focusStop on one of the two bus map activities, chosen by variant:
 * 0 for NextBusInfoGMapActivity, anything else for NextBusInfoOMapActivity.
 */
package app.ui.busmap;

import android.view.View;
import android.widget.AdapterView;

import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusRoute;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public final class RouteItemClickListener implements AdapterView.OnItemClickListener {
    public final AppCompatActivity host;
    public final int variant;
    public final BusRoute route;
    public final ArrayList routes;

    /**
     * The host must be the activity type that the variant selects, or the cast in onItemClick
     * throws ClassCastException.
     */
    public RouteItemClickListener(AppCompatActivity mapHost, BusRoute busRoute, ArrayList arrayList, int i) {
        this.variant = i;
        this.host = mapHost;
        this.route = busRoute;
        this.routes = arrayList;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        switch (this.variant) {
            case 0:
                ((NextBusInfoGMapActivity) this.host).focusStop(this.route, i, view, this.routes);
                return;
            default:
                ((NextBusInfoOMapActivity) this.host).focusStop(this.route, i, view, this.routes);
                return;
        }
    }
}
