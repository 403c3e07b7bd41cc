/*
 * Callback that delivers a loaded route collection as a raw ArrayList.
 */
package app.callback;

import java.util.ArrayList;

public interface RouteListCallback {
    void onRoutesLoaded(ArrayList arrayList);
}
