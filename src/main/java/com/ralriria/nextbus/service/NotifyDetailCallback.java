/*
 * Handles a Volley string response for one notification's detail and passes a NotifyDetail, or
 * null, to showNotifyDetail. The body arrives wrapped as NotiDetail(...), and the wrapper is
 * removed before JSON parsing. The message text is itself JSON; when its type is "R", its body
 * array becomes a list of NotifyDetailMsg. Parse errors and network errors are recorded to
 * Crashlytics and reported as null.
 */
package com.ralriria.nextbus.service;

import app.setting.listener.CallbackRouter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralriria.nextbus.model.NotifyDetail;
import com.ralriria.nextbus.model.NotifyDetailMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotifyDetailCallback implements Response.Listener, Response.ErrorListener {

    public final EtaService service;
    public final CallbackRouter callback;

    public NotifyDetailCallback(EtaService service, CallbackRouter callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        String json = (String) response;
        CallbackRouter callback = this.callback;
        try {
            if (json != null && !json.isEmpty()) {
                // Removes the wrapper text. For example, NotiDetail({"id":5}); becomes {"id":5}.
                JSONObject data = new JSONObject(json.replace("NotiDetail(", "")
                        .replace(");", ""));
                NotifyDetail notifyDetail = new NotifyDetail();
                String lang = this.service.context.getSharedPreferences("nextBus", 0)
                        .getString("language", "zh-Hants");
                notifyDetail.id = data.getInt("id");
                // With language "zh", the simplified fields fill subject_tc and msg_tc. Every
                // other language, including the default "zh-Hants", reads the traditional fields.
                if (lang.equals("zh")) {
                    notifyDetail.subject_tc = data.getString("subject_sc");
                    notifyDetail.msg_tc = data.getString("msg_sc");
                } else {
                    notifyDetail.subject_tc = data.getString("subject_tc");
                    notifyDetail.msg_tc = data.getString("msg_tc");
                }
                notifyDetail.schedule_ts = data.getLong("schedule_ts");
                notifyDetail.exp_ts = data.getLong("exp_ts");
                ArrayList<NotifyDetailMsg> msgs = new ArrayList<>();
                // msgs is set only when msg_tc is non-empty, so a detail with an empty message
                // leaves it unset. A message whose type is not "R" gives an empty list.
                if (!(notifyDetail.getMsg_tc() == null || notifyDetail.getMsg_tc().isEmpty())) {
                    JSONObject msg = new JSONObject(notifyDetail.getMsg_tc());
                    if (msg.has("type") && msg.getString("type").equals("R")) {
                        JSONArray body = msg.getJSONArray("body");
                        for (int i = 0; i < body.length(); i++) {
                            NotifyDetailMsg notifyDetailMsg = new NotifyDetailMsg();
                            notifyDetailMsg.setType(body.getJSONObject(i).getString("type"));
                            // For type "P", val is the text. For type "A", val is stored as the
                            // url and alt as the text. Any other type is added with only its type
                            // set.
                            switch (body.getJSONObject(i).getString("type")) {
                                case "P":
                                    notifyDetailMsg.setVal(body.getJSONObject(i).getString("val"));
                                    break;
                                case "A":
                                    notifyDetailMsg.setUrl(body.getJSONObject(i).getString("val"));
                                    notifyDetailMsg.setVal(body.getJSONObject(i).getString("alt"));
                                    break;
                            }
                            msgs.add(notifyDetailMsg);
                        }
                    }
                    notifyDetail.msgs = msgs;
                }
                callback.showNotifyDetail(notifyDetail);
            } else {
                callback.showNotifyDetail(null);
            }
        } catch (Exception e) {
            this.service.crashlytics.recordException(e);
            callback.showNotifyDetail(null);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.service.crashlytics.recordException(error);
        this.callback.showNotifyDetail(null);
    }
}
