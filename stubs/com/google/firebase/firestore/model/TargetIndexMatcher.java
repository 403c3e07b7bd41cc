// Stand-in for Firebase Firestore internal type TargetIndexMatcher: only the members that SortComparator.java calls; not used by the app's jobs.
package com.google.firebase.firestore.model;

import com.google.firebase.firestore.core.FieldFilter;

public final class TargetIndexMatcher {
    public static int a(FieldFilter first, FieldFilter second) {
        return 0;
    }
}
