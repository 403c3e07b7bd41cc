// Stand-in for Firebase Firestore internal type FieldIndex: only the members that SortComparator.java calls; not used by the app's jobs.
package com.google.firebase.firestore.model;

public abstract class FieldIndex {
    public static int a(FieldIndex first, FieldIndex second) {
        return 0;
    }

    public abstract static class IndexOffset {
        public static int a(MutableDocument first, MutableDocument second) {
            return 0;
        }
    }
}
