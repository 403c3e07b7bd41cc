package com.ralriria.nextbus.service;

import app.callback.IndexCallback;
import callback.EtaResultCallback;
import com.ralriria.nextbus.model.BusETAData;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Called once per ETA lookup in a batch. It adds the ETA if it is new; the last lookup of a
 * response reports to finishBatch, which works with the shared counter and batch size.
 */
public final class EtaCollector implements IndexCallback {

    public final EtaService service;
    public final int threshold;
    public final BusETAData eta;

    public final AtomicReference destRef;
    public final List all;
    public final boolean addToSelected;

    public final List selected;

    public final AtomicInteger pending;
    public final int batchSize;

    public final String[] links;

    public final EtaResultCallback callback;

    public final AtomicInteger pendingRows;

    public EtaCollector(EtaService service, int threshold, BusETAData eta,
                 AtomicReference destRef, List all, boolean addToSelected,
                 List selected, AtomicInteger pending, int batchSize, String[] links,
                 EtaResultCallback callback, AtomicInteger pendingRows) {
        this.service = service;
        this.threshold = threshold;
        this.eta = eta;
        this.destRef = destRef;
        this.all = all;
        this.addToSelected = addToSelected;
        this.selected = selected;
        this.pending = pending;
        this.batchSize = batchSize;
        this.links = links;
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
        if (this.all.stream().noneMatch(new RouteEtaMatcher(eta, 13))) {
            this.all.add(eta);
            // The ETA goes into selected only when addToSelected is false.
            if (!this.addToSelected) {
                this.selected.add(eta);
            }
        }
        if (this.pendingRows.decrementAndGet() == 0) {
            service.finishBatch(this.pending, this.batchSize, this.links, this.selected,
                    this.all, this.callback);
        }
    }
}
