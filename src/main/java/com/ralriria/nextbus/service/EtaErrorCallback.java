package com.ralriria.nextbus.service;

import callback.EtaResultCallback;
import network.ErrorCallback;
import network.RequestError;

/**
 * Both modes do the same thing: record the error and report null, so receivers must treat a null
 * list as a failed request.
 */
public final class EtaErrorCallback implements ErrorCallback {
    public final EtaRepository owner;
    public final EtaResultCallback callback;
    public final int mode;

    public EtaErrorCallback(EtaRepository etaRepository, EtaResultCallback etaResultCallback, int i) {
        this.mode = i;
        this.owner = etaRepository;
        this.callback = etaResultCallback;
    }

    @Override
    public final void onFailure(RequestError requestError) {
        switch (this.mode) {
            case 0:
                this.owner.crashlytics.recordException(requestError);
                this.callback.onListReceived(null);
                return;
            default:
                this.owner.crashlytics.recordException(requestError);
                this.callback.onListReceived(null);
                return;
        }
    }
}
