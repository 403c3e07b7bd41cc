/*
 * Delivers the list of favourites once it has been loaded.
 */
package com.ralriria.nextbus.callback;

import com.ralriria.nextbus.model.BusFavourite;

import java.util.List;

@FunctionalInterface
public interface FavouriteListCallback {
    void callback(List<BusFavourite> favourites);
}
