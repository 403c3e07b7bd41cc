package app.callback;

import java.util.List;

public interface ListCallback {
    /**
     * Receives an ETA list once it is ready.
     */
    void onResult(List list);
}
