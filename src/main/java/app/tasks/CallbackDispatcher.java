/*
 * Routes an Outcome by mode: mode 0 hands it to a Receiver and swaps null for a new Outcome(-3).
 * Every other mode treats the payload as a String key into Callbacks.map and passes the outcome to
 * each callback registered under that key.
 */
package app.tasks;

import app.compat.Receiver;

import functional.Callback;

import java.util.ArrayList;

public final class CallbackDispatcher implements Callback {
    public final int mode;
    public final Object payload;

    public CallbackDispatcher(Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override // functional.Callback
    public final void accept(Object value) {
        ArrayList arrayList;
        int i;
        switch (this.mode) {
            case 0:
                Outcome outcome = (Outcome) value;
                ((Receiver) this.payload).deliver(outcome == null ? new Outcome(-3) : outcome);
                return;
            default:
                Outcome delivered = (Outcome) value;
                // Take the callbacks waiting on this key, then notify them outside the lock.
                synchronized (Callbacks.lock) {
                    // The list is removed while the lock is held, so a second accept for the same
                    // key finds null and returns without notifying anyone twice.
                    arrayList = (ArrayList) Callbacks.map.get((String) this.payload);
                    if (arrayList == null) return;
                    Callbacks.map.remove((String) this.payload);
                }
                for (i = 0; i < arrayList.size(); i++) {
                    ((Callback) arrayList.get(i)).accept(delivered);
                }
                return;
        }
    }
}
