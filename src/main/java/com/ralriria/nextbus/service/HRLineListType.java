package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.HRLine;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Type token for a list of HRLine. */
class HRLineListType extends TypeToken<List<HRLine>> {
    /**
     * Creating an instance captures List<HRLine> as the generic type.
     */
    public HRLineListType() {}
}
