/*
 * Once a Firestore query succeeds, deletes every document it returned from a favourites
 * subcollection of the stop given at construction. Mode 0 targets the path formatted with
 * "favourite-%d" and any other mode the one with "favourite-stop-%d", both numbered 1. A failed
 * query deletes nothing and reports nothing.
 */
package com.ralriria.nextbus.service;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import java.util.Iterator;

public final class FavouriteDeleteListener implements OnCompleteListener {
    /**
     * Selects the target path: 0 for the favourite subcollection, every other value for the
     * favourite-stop one.
     */
    public final int mode;
    public final FirebaseDataService repository;
    public final String stopId;


    public FavouriteDeleteListener(FirebaseDataService firebaseDataService, String str, int i) {
        this.mode = i;
        this.repository = firebaseDataService;
        this.stopId = str;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.mode) {
            case 0:
                FirebaseDataService firebaseDataService = this.repository;
                if (task.isSuccessful()) {
                    // The result is cast to QuerySnapshot, so the task must come from a Firestore
                    // query; only each returned document's id is used, and a document with that id
                    // is deleted in the formatted collection.
                    Iterator it = ((QuerySnapshot) task.getResult()).iterator();
                    while (it.hasNext()) {
                        String docId = ((DocumentSnapshot) it.next()).getId();
                        // Example: stopId "123" gives collection "NextBus/123/favourite-1", and
                        // each row's own document is deleted. An empty result deletes nothing.
                        Object[] objArr = {"NextBus", this.stopId, 1};
                        firebaseDataService.firestore.collection(String.format("%s/%s/favourite-%d", objArr)).document(docId).delete();
                    }
                    return;
                }
                return;
            default:
                FirebaseDataService firebaseDataService2 = this.repository;
                if (task.isSuccessful()) {
                    Iterator it2 = ((QuerySnapshot) task.getResult()).iterator();
                    while (it2.hasNext()) {
                        String docId = ((DocumentSnapshot) it2.next()).getId();
                        Object[] objArr2 = {"NextBus", this.stopId, 1};
                        // Example: stopId "123" gives "NextBus/123/favourite-stop-1"; each delete
                        // is started without waiting for or checking its own result.
                        firebaseDataService2.firestore.collection(String.format("%s/%s/favourite-stop-%d", objArr2)).document(docId).delete();
                    }
                    return;
                }
                return;
        }
    }
}
