/*
 * Forwards a loaded stop list to an optional next callback. On a null list it shows a "no result"
 * toast on the host activity and forwards null. Every mode value runs the same steps.
 */
package nextbus.parse;

import android.app.Activity;
import android.widget.Toast;

import app.belvario.BusEtaHelper;
import app.callback.EtaCallback;
import com.ralriria.nextbus.R;

import java.util.List;

public final class StopsResultHandler implements EtaCallback {
    public final int mode;
    public final BusEtaHelper holder;
    public final EtaCallback callback;

    public StopsResultHandler(BusEtaHelper busEtaHelper, EtaCallback etaCallback, int i) {
        this.mode = i;
        this.holder = busEtaHelper;
        this.callback = etaCallback;
    }

    @Override // app.callback.EtaCallback
    public final void onStopsLoaded(List stopList) {
        switch (this.mode) {
            case 0:
                BusEtaHelper busEtaHelper = this.holder;
                EtaCallback etaCallback = this.callback;
                // Only null counts as no result; an empty list is forwarded with no toast.
                if (stopList == null) {
                    Activity activity = (Activity) busEtaHelper.host;
                    // The toast is skipped when the helper has no host activity, but the callback
                    // is still told of the failure.
                    if (activity != null) {
                        Toast.makeText(activity, activity.getResources().getText(R.string.no_result), Toast.LENGTH_SHORT).show();
                    }
                    // The next callback may be null, and then the result is dropped after the
                    // toast.
                    if (etaCallback != null) {
                        etaCallback.onStopsLoaded(null);
                        return;
                    }
                    return;
                }
                busEtaHelper.getClass();
                // A successful list is passed on unchanged.
                if (etaCallback != null) {
                    etaCallback.onStopsLoaded(stopList);
                }
                return;
            // Any other mode repeats mode 0 exactly, with the same toast and the same forwarding.
            default:
                BusEtaHelper busEtaHelper2 = this.holder;
                EtaCallback etaCallback2 = this.callback;
                if (stopList == null) {
                    Activity activity2 = (Activity) busEtaHelper2.host;
                    if (activity2 != null) {
                        Toast.makeText(activity2, activity2.getResources().getText(R.string.no_result), Toast.LENGTH_SHORT).show();
                    }
                    if (etaCallback2 != null) {
                        etaCallback2.onStopsLoaded(null);
                        return;
                    }
                    return;
                }
                busEtaHelper2.getClass();
                if (etaCallback2 != null) {
                    etaCallback2.onStopsLoaded(stopList);
                }
                return;
        }
    }
}
