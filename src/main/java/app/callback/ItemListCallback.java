/*
 * Callback that delivers a loaded, untyped list of items at once.
 */
package app.callback;

import java.util.List;

public interface ItemListCallback {
    void onItemsLoaded(List list);
}
