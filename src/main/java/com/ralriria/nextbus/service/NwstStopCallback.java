/*
 * Parses a stop-detail JSON reply from a Volley request into a BusStop and passes it, or null when
 * the reply has no stop or fails to parse, to onStopSelected on the stored handler. The stop key
 * is used only to tag Crashlytics reports, while the sequence and bound are copied into the built
 * stop.
 */
package com.ralriria.nextbus.service;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRStaLocation;
import com.android.volley.Response;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import org.json.JSONObject;

public final class NwstStopCallback implements Response.Listener {
    public final EtaService service;
    public final String stopKey;
    public final com.google.firebase.crashlytics.internal.concurrency.a_2 callback;
    public final int stopSeq;
    public final String bound;

    public NwstStopCallback(EtaService service, String stopKey, com.google.firebase.crashlytics.internal.concurrency.a_2 callback, int stopSeq, String bound) {
        this.service = service;
        this.stopKey = stopKey;
        this.callback = callback;
        this.stopSeq = stopSeq;
        this.bound = bound;
    }

    @Override
    public final void onResponse(Object data) {
        String mapKey = this.stopKey;
        com.google.firebase.crashlytics.internal.concurrency.a_2 handler = this.callback;
        int index = this.stopSeq;

        String direction = this.bound;
        // The cast happens before the try block, so only failures after it are caught below.
        String response = (String) data;
        EtaService service = this.service;
        FirebaseCrashlytics crashlytics = service.crashlytics;
        try {

            JSONObject json = new JSONObject(response);
            // A reply without a "data" object makes getJSONObject throw, which ends in the catch
            // branch with a null result.
            JSONObject dataObj = json.getJSONObject("data");
            if (dataObj.has("stop")) {

                BusStop busStop = new BusStop();
                // Company is fixed at 6 for every stop parsed here.
                busStop.setCompany(6);
                busStop.setStop_seq(index);
                busStop.ctbBound = direction;
                busStop.stop = dataObj.getString("stop");

                String raw = dataObj.getString("name_tc");
                // The traditional name is converted to simplified Chinese only when the language
                // pref is exactly "zh"; the default "zh-Hants" keeps it as is, and the English
                // name is never converted.
                if (service.prefs.getString("language", "zh-Hants").equals("zh")) {
                    raw = ChineseConverter.convert(raw, ConversionType.T2S, service.context);
                }

                busStop.name_tc = raw;

                busStop.name_en = dataObj.getString("name_en");
                HRStaLocation loc = new HRStaLocation();
                // getDouble throws when "lat" or "long" is missing or not numeric, which also ends
                // in the catch branch.
                loc.latitude = dataObj.getDouble("lat");
                loc.longitude = dataObj.getDouble("long");
                busStop.latlng = loc;
                handler.onStopSelected(busStop);
            } else {
                crashlytics.setCustomKey("getNWSTBusStop_NoStopKey", mapKey);
                handler.onStopSelected(null);
            }
        } catch (Exception e) {
            // Each parse failure is tagged with the stop key and recorded, and the handler is
            // still called with null so the caller gets a result.
            crashlytics.setCustomKey("getNWSTBusStop_catch", mapKey);
            crashlytics.recordException(e);
            handler.onStopSelected(null);
        }
    }
}
