package com.ralriria.nextbus.service;

import app.callback.IndexCallback;
import callback.EtaResultCallback;
import com.ralriria.nextbus.model.BusETAData;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Called once per ETA lookup in a batch. It adds the ETA if it is new; the last lookup of a
 * response reports to finishBatch, which works with the shared counter and total.
 */
public final class EtaCollector implements IndexCallback {

    public final EtaService service;
    public final int threshold;
    public final BusETAData eta;

    public final AtomicReference destRef;
    public final List routes;
    public final boolean addToSelected;

    public final List selected;

    public final AtomicInteger counter;
    public final int total;

    public final String[] names;

    public final EtaResultCallback callback;

    public final AtomicInteger pendingRows;

    public EtaCollector(EtaService service, int threshold, BusETAData eta,
                 AtomicReference destRef, List routes, boolean addToSelected,
                 List selected, AtomicInteger counter, int total, String[] names,
                 EtaResultCallback callback, AtomicInteger pendingRows) {
        this.service = service;
        this.threshold = threshold;
        this.eta = eta;
        this.destRef = destRef;
        this.routes = routes;
        this.addToSelected = addToSelected;
        this.selected = selected;
        this.counter = counter;
        this.total = total;
        this.names = names;
        this.callback = callback;
        this.pendingRows = pendingRows;
    }

    @Override
    public void onIndexSelected(int index) {
        BusETAData eta = this.eta;
        // The destination is overwritten only when an index was found (-1 means none) and that
        // index does not exceed threshold.
        if (index != -1 && this.threshold >= index) {
            eta.dest = (String) this.destRef.get();
        }
        // Duplicates are detected with RouteEtaMatcher. A duplicate is not added but still counts
        // toward its response, which reports to the batch once its last row is done.
        if (this.routes.stream().noneMatch(new RouteEtaMatcher(eta, 13))) {
            this.routes.add(eta);
            // The ETA goes into selected only when addToSelected is false.
            if (!this.addToSelected) {
                this.selected.add(eta);
            }
        }
        if (this.pendingRows.decrementAndGet() == 0) {
            service.finishBatch(this.counter, this.total, this.names, this.selected,
                    this.routes, this.callback);
        }
    }
}
