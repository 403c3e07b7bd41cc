/*
 * Merges one partial ETA result into a shared results list, sorts the whole list with
 * ETAComparator, and passes it to the next callback. Modes 0 and 3 or above filter incoming items
 * with FilterPredicate 10 or 11, and return without calling next when the list is null. Modes 1
 * and 2 keep every item and forward the existing results even when the incoming list is null.
 */
package com.ralriria.nextbus.service;

import callback.EtaResultCallback;
import app.filter.FilterPredicate;

import com.ralriria.nextbus.model.ETAComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public final class ListMergeCallback implements EtaResultCallback {
    public final ArrayList results;
    public final EtaResultCallback next;
    public final int mode;

    public ListMergeCallback(ArrayList results, EtaResultCallback callback, int i) {
        this.mode = i;
        this.results = results;
        this.next = callback;
    }

    @Override
    public final void onResult(List list) {
        switch (this.mode) {
            case 0:
                if (list != null) {
                    // Results grows across calls on the same instance, so inputs of 2 and then 3
                    // passing items hand next a list of 2 and then 5.
                    this.results.addAll((Collection) list.stream().filter(new FilterPredicate(10)).collect(Collectors.toList()));
                    this.results.sort(new ETAComparator());
                    this.next.onResult(this.results);
                    return;
                }
                return;
            case 1:
                if (list != null) {
                    this.results.addAll(list);
                }
                // The list is sorted and forwarded even when nothing was added, so next still
                // hears about a null partial result.
                this.results.sort(new ETAComparator());
                this.next.onResult(this.results);
                return;
            case 2:
                if (list != null) {
                    this.results.addAll(list);
                }
                this.results.sort(new ETAComparator());
                this.next.onResult(this.results);
                return;
            default:
                if (list != null) {
                    // Apart from the filter, this mirrors mode 0.
                    this.results.addAll((Collection) list.stream().filter(new FilterPredicate(11)).collect(Collectors.toList()));
                    this.results.sort(new ETAComparator());
                    this.next.onResult(this.results);
                    return;
                }
                return;
        }
    }
}
