package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusStop;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Type token for a list of BusStop. */
class BusStopListType extends TypeToken<List<BusStop>> {
    /**
     * Creating an instance captures List<BusStop> as the generic type.
     */
    public BusStopListType() {}
}
