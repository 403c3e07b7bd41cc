package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.HRLine;
import reflect.TypeHolder;

import java.util.List;

/** Type token for a list of HRLine. */
class HRLineListType extends TypeHolder<List<HRLine>> {
    /**
     * Creating an instance captures List<HRLine> as the generic type.
     */
    public HRLineListType() {}
}
