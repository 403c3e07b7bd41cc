package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ralriria.nextbus.service.FirebaseDataService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppUtils;

/**
 * App class under an obfuscated name: the end of FirebaseDataService's Remote Config fetch. It
 * copies the config values into AppUtils and the service, then tells the waiting screen, if any,
 * that the config is ready. The app-wide tables are read only on a full sync (the start screen).
 */
public final class b_2 implements OnCompleteListener<Boolean> {
    public final FirebaseDataService service;
    public final boolean fullSync;
    public final com.google.android.material.sidesheet.b_2 listener;

    public b_2(FirebaseDataService service, boolean fullSync, com.google.android.material.sidesheet.b_2 listener) {
        this.service = service;
        this.fullSync = fullSync;
        this.listener = listener;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // A failed fetch is reported by the failure listener (MultiCallback 24).
        if (!task.isSuccessful()) {
            return;
        }
        FirebaseRemoteConfig config = service.remoteConfig;
        try {
            // A missing or malformed favourite or privacy entry skips every value after it.
            JSONObject favourite = new JSONObject(config.getString("favourite"));
            service.historyLimit = favourite.getInt("max_bus_stop");
            service.favouriteLimit = favourite.getInt("max_stop");
            JSONObject privacy = new JSONObject(config.getString("privacy"));
            service.pendingCompany = privacy.getString("privacy_url");
            service.pendingRoute = privacy.getString("route_list_url");
            AppUtils.supportEmail = privacy.getString("email_to");
            // Errors in message or notify are only recorded, so the tables below are still read.
            try {
                JSONObject message = new JSONObject(config.getString("message"));
                AppUtils.remoteConfig = message.has("content_tc") ? message : null;
                service.canFetch = config.getBoolean("is_allow_firestore");
                JSONObject notify = new JSONObject(config.getString("notify"));
                AppUtils.notifyDetailUrl = notify.getString("content");
                // The notice list URL in the user's script ("zh" is Simplified).
                AppUtils.cachedEtag = notify.getString("zh".equals(service.prefs.getString("language", "zh-Hants")) ? "list_sc" : "list_tc");
                AppUtils.departments = notify.getJSONArray("type");
            } catch (JSONException e) {
                service.crashlytics.recordException(e);
            }
            if (fullSync) {
                AppUtils.stopsJson = new JSONObject(config.getString("app_update"));
                AppUtils.routesJson = new JSONObject(config.getString("hms_only"));
                AppUtils.linesJson = new JSONArray(config.getString("joint_route"));
                AppUtils.companiesJson = new JSONArray(config.getString("route_info"));
                AppUtils.busLinesJson = new JSONObject(config.getString("share_msg"));
                AppUtils.stopRoutesJson = new JSONObject(config.getString("eta_base_info"));
                AppUtils.etaJson = new JSONObject(config.getString("variants_char"));
                // A fractional distance is truncated, e.g. 499.9 becomes 499 metres.
                AppUtils.stopLimit = (int) config.getDouble("nearby_distance");
                AppUtils.noticeJson = new JSONObject(config.getString("region_info"));
            }
        } catch (JSONException e) {
            service.crashlytics.recordException(e);
        }
        if (listener != null) {
            listener.d(AppUtils.notifyDetailUrl);
        }
    }
}
