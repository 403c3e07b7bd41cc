/*
 * Callback that hands over the bus stop a user selected.
 */
package app.callback;

import com.ralriria.nextbus.model.BusStop;

public interface BusStopListener {
    void onStopSelected(BusStop busStop);
}
