package callback;

import java.util.List;

public interface EtaResultCallback {
    /**
     * Receives the ETA rows of a request.
     */
    void onResult(List list);
}
