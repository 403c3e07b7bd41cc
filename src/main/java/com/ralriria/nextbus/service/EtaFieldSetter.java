/*
 * Copies one field from a streamed element onto a BusETAData. Kind 0 sets route from an HRLine's
 * code, and any other kind sets dest from a BusRoute's orig_tc. The element type must match the
 * kind, or the cast throws.
 */
package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.HRLine;

import java.util.function.Consumer;

public final class EtaFieldSetter implements Consumer {

    public final int kind;

    public final BusETAData etaData;

    public EtaFieldSetter(BusETAData etaData, int kind) {
        this.kind = kind;
        this.etaData = etaData;
    }

    @Override
    public void accept(Object o) {
        Object obj = o;
        switch (kind) {
            case 0:
                etaData.route = ((HRLine) obj).getCode();
                break;
            default:
                etaData.dest = ((BusRoute) obj).orig_tc;
                break;
        }
    }
}
