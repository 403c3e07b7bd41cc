/*
 * When run, starts a one-time read of Firebase Realtime Database data under "monthly_pass". Kind 0
 * reads "hr_line" with an HrLineListener. Any other kind reads "hr_sta" with a SnapshotListener
 * that reports through a MultiCallback wrapping the given callback.
 */
package com.ralriria.nextbus.service;

import app.filter.MultiCallback;
import data.SnapshotListener;
import rail.HrLineListener;

import java.util.ArrayList;

public final class LoadRunnable implements Runnable {

    public final int kind;
    public final FirebaseDataService owner;
    public final MultiCallback callback;

    public LoadRunnable(FirebaseDataService owner, MultiCallback callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                FirebaseDataService owner = this.owner;
                // lines is replaced before the read starts, so entries from an earlier run are
                // gone when the listener runs.
                owner.lines = new ArrayList();
                owner.database.child("monthly_pass").child("hr_line").addListenerForSingleValueEvent(new HrLineListener(11, owner, this.callback, false));
                return;
            default:
                FirebaseDataService owner2 = this.owner;
                MultiCallback multiCallback = new MultiCallback(23, owner2, this.callback);
                // Each run passes a new stops list to SnapshotListener.
                ArrayList stops = new ArrayList<>();
                owner2.database.child("monthly_pass").child("hr_sta").addListenerForSingleValueEvent(new SnapshotListener(owner2, stops, multiCallback, 19, false));
                return;
        }
    }
}
