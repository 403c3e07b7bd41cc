/*
 * Callback that delivers a loaded stop collection as a raw ArrayList.
 */
package app.callback;

import java.util.ArrayList;

public interface StopListCallback {
    void onStopsLoaded(ArrayList arrayList);
}
