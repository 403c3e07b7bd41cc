/*
 * Parses a Volley string response listing notifications, wrapped as NotiList(...), into Notify
 * objects for MultiCallback.onRoutesLoaded. Only entries whose source_id contains "TD" are kept.
 * Parse errors and network errors are recorded to Crashlytics and reported as null.
 */
package com.ralriria.nextbus.service;

import app.filter.MultiCallback;
import com.ralriria.nextbus.model.Notify;

import java.util.ArrayList;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotifyListCallback implements Response.Listener, Response.ErrorListener {

    public final EtaService service;
    public final MultiCallback callback;

    public NotifyListCallback(EtaService service, MultiCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        var callback = this.callback;
        // A null response makes json.replace throw inside the try, and the catch then reports
        // null.
        String json = (String) response;
        var service = this.service;
        ArrayList<Notify> notifys = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json.replace("NotiList(", "")
                    .replace(");", ""));
            JSONArray data = root.getJSONArray("notifications");
            for (int i = 0; i < data.length(); i++) {
                JSONObject it = data.getJSONObject(i);
                if (it.getString("source_id").contains("TD")) {
                    Notify notify = new Notify();
                    notify.id = it.getInt("id");
                    notify.subject = it.getString("subject");
                    notify.schedule_ts = it.getLong("schedule_ts");
                    notify.exp_ts = it.getLong("exp_ts");
                    notify.source_id = it.getString("source_id");
                    notifys.add(notify);
                }
            }
            // When no entry matches, an empty list is passed, which is distinct from the null sent
            // on failure.
            callback.onRoutesLoaded(notifys);
        } catch (Exception e) {
            service.crashlytics.recordException(e);
            callback.onRoutesLoaded(null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.service.crashlytics.recordException(error);
        this.callback.onRoutesLoaded(null);
    }
}
