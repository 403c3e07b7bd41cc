package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusStop;
import reflect.TypeHolder;

import java.util.List;

/** Type token for a list of BusStop. */
class BusStopListType extends TypeHolder<List<BusStop>> {
    /**
     * Creating an instance captures List<BusStop> as the generic type.
     */
    public BusStopListType() {}
}
