package com.google.firebase.crashlytics.internal.persistence;

import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusStop;

import java.util.function.Function;

/**
 * App class under an obfuscated name: the key extractors of the favourite and stop lists, picked
 * by kind. 2 is a favourite's order, 3 a stop's id, 4 a stop's fare, any other kind a favourite's
 * stop.
 */
public final class a_2 implements Function {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        switch (kind) {
            case 2:
                return ((BusFavourite) o).getOrder();
            case 3:
                return ((BusStop) o).getStop();
            case 4:
                return ((BusStop) o).fare;
            default:
                return ((BusFavourite) o).getStop();
        }
    }
}
