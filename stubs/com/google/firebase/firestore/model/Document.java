// Stand-in for Firebase Firestore internal type Document: only the members that SortComparator.java calls; not used by the app's jobs.
package com.google.firebase.firestore.model;

public interface Document {
    static int a(Document first, Document second) {
        return 0;
    }
}
