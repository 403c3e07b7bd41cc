package app.callback;

import java.util.List;

public interface EtaCallback {
    /**
     * Receives a stop list once it is ready.
     */
    void onStopsLoaded(List list);
}
