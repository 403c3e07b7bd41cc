/*
 * Turns a failed Volley request into an empty outcome. The error is recorded through the owning
 * EtaService's crashlytics instance, and the waiting callback then receives null instead of a
 * list.
 */
package com.ralriria.nextbus.service;

import callback.EtaResultCallback;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class EtaErrorCallback implements Response.ErrorListener {
    public final EtaService owner;
    public final EtaResultCallback callback;
    public final int mode;

    public EtaErrorCallback(EtaService etaRepository, EtaResultCallback etaResultCallback, int i) {
        this.mode = i;
        this.owner = etaRepository;
        this.callback = etaResultCallback;
    }

    @Override
    public final void onErrorResponse(VolleyError requestError) {
        // Every mode value takes the same path, so the error is recorded before onResult(null) and
        // callers must treat a null list as failure.
        switch (this.mode) {
            case 0:
                this.owner.crashlytics.recordException(requestError);
                this.callback.onResult(null);
                return;
            default:
                this.owner.crashlytics.recordException(requestError);
                this.callback.onResult(null);
                return;
        }
    }
}
