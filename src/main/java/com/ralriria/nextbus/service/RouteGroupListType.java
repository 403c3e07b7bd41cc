package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusRoute;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Type token for a list of BusRoute lists. */
class RouteGroupListType extends TypeToken<List<List<BusRoute>>> {
    /**
     * Creating an instance captures List<List<BusRoute>> as the generic type.
     */
    public RouteGroupListType() {}
}
