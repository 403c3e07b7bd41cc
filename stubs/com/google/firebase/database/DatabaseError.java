// Stand-in for com.google.firebase.database.DatabaseError (Realtime Database client). The
// in-process database never cancels a read, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
