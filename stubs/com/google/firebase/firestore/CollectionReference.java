// Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore client), over
// the in-process store of FirebaseFirestore. Paths are slash-separated, e.g. "bus/6/stop".
package com.google.firebase.firestore;

import java.util.ArrayList;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath, new ArrayList<>(), null);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath + "/" + documentPath);
    }
}
