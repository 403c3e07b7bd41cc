/*
 * Receives a list of routes, keeps those accepted by a FilterPredicate and appends them to a
 * shared output list owned by the caller; mode 0 uses filter type 14 and every other mode uses
 * type 9.
 */
package com.ralriria.nextbus.service;

import app.filter.FilterPredicate;
import callback.EtaResultCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public final class FilteredResultCallback implements EtaResultCallback {

    public final ArrayList output;

    public final int mode;

    public FilteredResultCallback(ArrayList output, int variant) {
        this.mode = variant;
        this.output = output;
    }

    @Override
    public final void onResult(List routes) {
        switch(this.mode) {
            case 0: {
                addFiltered(routes, 14);
            } break;
            default: {
                addFiltered(routes, 9);
            } break;
        }
    }

    /**
     * A null list adds nothing, and earlier contents of output are kept, so repeated calls
     * accumulate.
     */
    private final void addFiltered(List routes, int filterType) {
        if(routes != null) {
            Collection collection = (Collection) routes.stream()
                    .filter(new FilterPredicate(filterType))
                    .collect(Collectors.toList());
            output.addAll(collection);
        }
    }
}
