/*
 * Stores each BusRoute it receives: orig_tc goes into boundRef and the route itself into routeRef,
 * so the last route seen wins. The constructor used sets kind. The first constructor also copies
 * bound onto the ETA and resets serviceType to 0. The second sets the ETA's company to 12 when the
 * route's co is "12".
 */
package com.ralriria.nextbus.service;

import com.ralriria.nextbus.model.BusETAData;
import com.ralriria.nextbus.model.BusRoute;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public final class RouteEtaConsumer implements Consumer {

    public final int kind;

    public final BusETAData etaData;

    public final AtomicReference boundRef;

    public final AtomicReference routeRef;

    public RouteEtaConsumer(BusETAData etaData, AtomicReference boundRef, AtomicReference routeRef) {
        this.kind = 0;
        this.etaData = etaData;
        this.boundRef = boundRef;
        this.routeRef = routeRef;
    }

    public RouteEtaConsumer(AtomicReference boundRef, AtomicReference routeRef, BusETAData data) {
        this.kind = 1;
        this.boundRef = boundRef;
        this.routeRef = routeRef;
        this.etaData = data;
    }

    @Override
    public void accept(Object o) {
        if (this.kind != 0) {
            BusRoute r = (BusRoute) o;
            this.boundRef.set(r.orig_tc);
            this.routeRef.set(r);
            // Any co other than "12" leaves the ETA's company unchanged.
            if (r.getCo().equals(String.valueOf(12))) {
                this.etaData.setCompany(12);
                return;
            }
            return;
        }
        BusRoute r2 = (BusRoute) o;
        this.etaData.bound = r2.bound;
        this.etaData.serviceType = 0;
        this.boundRef.set(r2.orig_tc);
        this.routeRef.set(r2);
    }

}
