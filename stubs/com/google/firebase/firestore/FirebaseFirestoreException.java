// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (Cloud Firestore client):
// the failure of a stand-in Firestore Task (an update of a document that does not exist).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
