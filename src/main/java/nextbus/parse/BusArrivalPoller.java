/*
 * Polls once a second until the remote config is present with a "content_tc" key, then shows a
 * notice if that entry is non-empty. The caller must post the first run on the handler. Later runs
 * are posted by the poller itself until the key appears or the retry limit is passed.
 */
package nextbus.parse;

import android.os.Handler;
import android.widget.TextView;

import app.belvario.BusEtaHelper;
import app.util2.AppUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

public final class BusArrivalPoller implements Runnable {
    public final BusEtaHelper holder;
    public final Handler handler;
    public int retries;
    public final TextView statusView;

    public BusArrivalPoller(BusEtaHelper busEtaHelper, TextView textView, Handler handler) {
        this.holder = busEtaHelper;
        this.statusView = textView;
        this.handler = handler;
        this.retries = 0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The config is read again on each run because it may be filled in after polling starts.
        JSONObject jSONObject = AppUtils.remoteConfig;
        if (jSONObject != null && jSONObject.has("content_tc")) {
            try {
                if (!AppUtils.remoteConfig.getString("content_tc").isEmpty()) {
                    this.holder.showNotice(this.statusView);
                }
            } catch (Exception e) {
                // A failed read of the entry is reported to Crashlytics, and polling still stops.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            this.handler.removeCallbacks(this);
        } else if (this.retries > 20) {
            this.handler.removeCallbacks(this);
        } else {
            this.handler.postDelayed(this, 1000L);
        }
        // The counter also rises on the terminal runs, but by then nothing is posted again.
        this.retries++;
    }
}
