/*
 * Long-press handler for the stop grid: it maps the pressed position into the fragment's valid
 * filtered stops and opens that stop's items through the fragment's BusEtaHelper.
 */
package app.nextbus.stop;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.belvario.BusEtaHelper;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.service.EtaService;
import com.ralriria.nextbus.ui.stop.StopFragment;

import java.util.List;

public final class StopLongClickListener implements AdapterView.OnItemLongClickListener {
    public final StopFragment fragment;

    public StopLongClickListener(StopFragment stopFragment) {
        this.fragment = stopFragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        StopFragment stopFragment = this.fragment;
        // Positions index the list after filterValid, so they must match what the grid shows; a
        // position past its end shows an error toast and leaves the press unconsumed.
        List validStops = StopFragment.filterValid(stopFragment.filteredStops);
        if (validStops.size() <= i) {
            Toast.makeText(stopFragment.getActivity(), stopFragment.getActivity().getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        BusStop busStop = (BusStop) validStops.get(i);
        // The helper is created on first need from the fragment's activity and view helper, then
        // kept on the fragment for reuse.
        if (stopFragment.stopController == null) {
            stopFragment.stopController = new BusEtaHelper(stopFragment.activity, new EtaService(stopFragment.activity), stopFragment.viewHelper);
        }
        // Kind 4 selects the default branch of StopFragmentCallback.onStopSelected, which runs the
        // favourite check for the chosen stop.
        stopFragment.stopController.showStopItems(busStop, new StopFragmentCallback(stopFragment, 4));
        return true;
    }
}
