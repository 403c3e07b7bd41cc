package listeners;

import android.os.Handler;
import android.view.View;

import com.android.volley.toolbox.StringRequest;
import com.google.firebase.database.android.e_2;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoGMapActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoOMapActivity;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.EtaService;
import com.ralriria.nextbus.service.NotifyListCallback;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;
import com.ralriria.nextbus.ui.notify.NotifyFragment;
import com.ralriria.nextbus.ui.stop.StopFragment;

import app.filter.MultiCallback;
import app.util2.AppUtils;

/**
 * Kind 0 loads the notice list of NotifyFragment (target EtaService, argument its view, payload
 * its Handler). The other kinds show the ETAs of a stop in a row (target the row view, argument
 * the BusRoute, payload the BusStop) and repeat every 45 s while the screen is shown: 1 in
 * StopFragment, 11 in FavouriteFragment, 9 and 10 in the Google and osmdroid route maps, which
 * also draw the buses' positions.
 */
public final class DelayedTaskRunnable implements Runnable {
    public final Object activity;
    public final Object target;
    public final Object argument;
    public final Object payload;
    public final int kind;

    public DelayedTaskRunnable(Object activity, Object target, Object argument, Object payload, int kind) {
        this.activity = activity;
        this.target = target;
        this.argument = argument;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0 -> {
                NotifyFragment fragment = (NotifyFragment) activity;
                Handler handler = (Handler) payload;
                if (!fragment.isAdded()) {
                    return;
                }
                // The list address comes with the remote config; until then this runs again a
                // second later.
                if (AppUtils.cachedEtag == null) {
                    handler.postDelayed(this, 1000L);
                    return;
                }
                EtaService service = (EtaService) target;
                NotifyListCallback callback = new NotifyListCallback(service, new MultiCallback(1, fragment, argument));
                service.requestQueue.add(new StringRequest(AppUtils.cachedEtag, callback::onResponse, callback));
            }
            case 1 -> {
                StopFragment fragment = (StopFragment) activity;
                // Only the last tapped stop keeps refreshing; the same holds for the other kinds.
                fragment.handler.removeCallbacksAndMessages(null);
                fragment.stopController.showEtaList((View) target, R.layout.bus_eta_row, (BusRoute) argument, (BusStop) payload, 999999, null);
                if (AppUtils.stopsLoaded) {
                    fragment.handler.postDelayed(this, 45000L);
                }
            }
            case 11 -> {
                FavouriteFragment fragment = (FavouriteFragment) activity;
                fragment.uiHandler.removeCallbacksAndMessages(null);
                fragment.stopAdapter.showEtaList((View) target, R.layout.bus_eta_row, (BusRoute) argument, (BusStop) payload, 999999, null);
                if (AppUtils.routesLoaded) {
                    fragment.uiHandler.postDelayed(this, 45000L);
                }
            }
            case 9 -> {
                NextBusInfoGMapActivity map = (NextBusInfoGMapActivity) activity;
                map.handler.removeCallbacksAndMessages(null);
                map.busService.showEtaList((View) target, R.layout.bus_eta_row, (BusRoute) argument, (BusStop) payload, 3, new e_2(this, 28));
                if (AppUtils.stopsLoaded) {
                    map.handler.postDelayed(this, 45000L);
                }
            }
            case 10 -> {
                NextBusInfoOMapActivity map = (NextBusInfoOMapActivity) activity;
                map.handler.removeCallbacksAndMessages(null);
                map.busService.showEtaList((View) target, R.layout.bus_eta_row, (BusRoute) argument, (BusStop) payload, 3, new e_2(this, 29));
                if (AppUtils.stopsLoaded) {
                    map.handler.postDelayed(this, 45000L);
                }
            }
        }
    }
}
