package com.ralriria.nextbus.service;

import java.util.Comparator;
import java.util.TreeSet;
import java.util.function.Supplier;

/** Supplies a new TreeSet ordered by a comparing key. */
public final class SortedSetSupplier implements Supplier {
    @Override
    public final Object get() {
        // A TreeSet drops any element whose key compares equal to one already present, so only the
        // first one added with that key is kept.
        return new TreeSet(Comparator.comparing(new com.google.firebase.crashlytics.internal.persistence.a_2(3)));
    }
}
