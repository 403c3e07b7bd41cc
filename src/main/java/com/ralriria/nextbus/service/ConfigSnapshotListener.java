/*
 * Handles the completion of two Firebase tasks, chosen by kind. Kind 0 reads a Firestore
 * DocumentSnapshot of user settings. It copies the fields into AppUtils statics and the owner's
 * SharedPreferences, and resets the update times when the language or region changes. Any other
 * kind takes a token string from the task and saves it through owner.saveUserData under
 * "fcmToken". A failed task or a missing document changes nothing.
 */
package com.ralriria.nextbus.service;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ConfigSnapshotListener implements OnCompleteListener {

    /**
     * Selects the branch of onComplete: 0 for the settings document, anything else for the token.
     */
    public final int kind;
    public final FirebaseDataService owner;

    public ConfigSnapshotListener(FirebaseDataService owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        switch (this.kind) {
            case 0:
                FirebaseDataService owner = this.owner;
                if (task.isSuccessful()) {
                    DocumentSnapshot document = (DocumentSnapshot) task.getResult();
                    if (document.exists()) {
                        if (document.get("companyFilter") != null) {
                            // Firestore gives whole numbers as Long. Each one is narrowed with
                            // (int), which keeps only the low 32 bits.
                            List<Long> routeNumbersDocument = (List) document.get("companyFilter");
                            // AppUtils.routeNumbers is replaced with a new list whenever the field
                            // is present, so earlier entries are dropped rather than merged.
                            AppUtils.routeNumbers = new ArrayList<>();
                            if (routeNumbersDocument != null) {
                                for (Long num : routeNumbersDocument) {
                                    AppUtils.routeNumbers.add(Integer.valueOf((int) num.longValue()));
                                }
                            }
                        }
                        if (document.get("language") != null) {
                            String lang = (String) document.get("language");
                            Context context = owner.appContext;
                            FirebaseCrashlytics crash = owner.crashlytics;
                            SharedPreferences nextBusPrefs = owner.prefs;
                            // Nothing happens unless the stored language differs; "zh-Hants" is
                            // what is read when none is stored. The locale is applied to the
                            // resources first, then the language is saved and both update times
                            // are zeroed so the data is fetched again.
                            if (!nextBusPrefs.getString("language", "zh-Hants").equals(lang)) {
                                AppUtils.setLanguage(lang, context.getResources());
                                try {
                                    nextBusPrefs.edit().putString("language", lang).putLong("firebaseBusesUpdateTime", 0).putLong("hrStaUpdateTime-9", 0).apply();
                                } catch (Exception e) {
                                    // A failed save is recorded to Crashlytics and does not stop
                                    // the remaining fields from being read. The resources already
                                    // use the new language by then.
                                    crash.recordException(e);
                                }
                            }
                        }
                        // An instanceof check accepts any numeric type and skips anything else.
                        // The preference, read with default 1, is written only when it differs.
                        if (document.get("countdown_setting") instanceof Number) {
                            int i = ((Number) document.get("countdown_setting")).intValue();
                            SharedPreferences nextBusPrefs2 = owner.prefs;
                            if (nextBusPrefs2.getInt("countdown", 1) != i) {
                                nextBusPrefs2.edit().putInt("countdown", i).apply();
                            }
                        }
                        if (document.get("region") != null) {
                            String region = (String) document.get("region");
                            FirebaseCrashlytics crash2 = owner.crashlytics;
                            SharedPreferences nextBusPrefs3 = owner.prefs;
                            // A new region is stored and both update times are reset to 0, so the
                            // region's tables are loaded again. "region" reads as "HK" when unset.
                            if (!nextBusPrefs3.getString("region", "HK").equals(region)) {
                                try {
                                    nextBusPrefs3.edit().putString("region", region).putLong("firebaseBusesUpdateTime", 0).putLong("hrStaUpdateTime-9", 0).apply();
                                } catch (Exception e2) {
                                    crash2.recordException(e2);
                                }
                            }
                        }
                        if (document.get("map_setting") != null) {
                            // The value stays 2 when the field is not a Long or does not fit in an
                            // int. It is stored as the int preference "map" that the app reads.
                            int mapSetting = 2;
                            FirebaseCrashlytics crash3 = owner.crashlytics;
                            try {
                                mapSetting = Math.toIntExact((Long) document.get("map_setting"));
                                // This Crashlytics key records the previously stored "map" value,
                                // not the new one. It is skipped when the conversion before it
                                // throws.
                                crash3.setCustomKey("read_map_setting_value", owner.prefs.getInt("map", 2));
                            } catch (Exception e3) {
                                crash3.recordException(e3);
                            }
                            try {
                                SharedPreferences nextBusPrefs5 = owner.prefs;
                                // Written only on change, which avoids a preference write on every
                                // load.
                                if (nextBusPrefs5.getInt("map", 2) != mapSetting) {
                                    nextBusPrefs5.edit().putInt("map", mapSetting).apply();
                                }
                            } catch (Exception e4) {
                                crash3.recordException(e4);
                            }
                        }
                        // Both counts default to 0 when absent. These casts sit outside any try,
                        // so a non-Long value or one beyond the int range ends onComplete before
                        // linesLoaded is set.
                        int localRouteStopFavouriteCount = document.get("route_stop_favourite") != null ? Math.toIntExact(((Long) document.get("route_stop_favourite")).longValue()) : 0;
                        int localStopFavouriteCount = document.get("stop_favourite") != null ? Math.toIntExact(((Long) document.get("stop_favourite")).longValue()) : 0;
                        boolean hasFavourites = true;
                        // linesLoaded becomes true only for a guest with at least one positive
                        // count. For example, counts 0 and 3 give true for a guest and false for a
                        // non-guest.
                        if ((localRouteStopFavouriteCount <= 0 && localStopFavouriteCount <= 0) || !owner.isGuest()) {
                            hasFavourites = false;
                        }
                        AppUtils.linesLoaded = hasFavourites;
                        return;
                    }
                    return;
                }
                return;
            default:
                FirebaseDataService owner2 = this.owner;
                if (task.isSuccessful()) {
                    // The cast and the save are wrapped so that a non-String result or a failure
                    // in saveUserData is recorded through the Crashlytics singleton instead of
                    // propagating.
                    try {
                        String token = (String) task.getResult();
                        HashMap hashMap = new HashMap();
                        hashMap.put("fcmToken", token);
                        owner2.saveUserData(hashMap);
                        return;
                    } catch (Exception e5) {
                        FirebaseCrashlytics.getInstance().recordException(e5);
                        return;
                    }
                }
                return;
        }
    }
}
