// Stand-in for Firebase Firestore internal type MutableDocument: only the members that SortComparator.java calls; not used by the app's jobs.
package com.google.firebase.firestore.model;

public final class MutableDocument implements Document {
}
