/*
 * Connects the app to Firebase: it signs the user in, loads remote settings, and reads and writes
 * transit data and per-user state across Firestore, the Realtime Database and local
 * SharedPreferences. The constructor starts several asynchronous jobs at once: server timestamp
 * reads, a Remote Config fetch that fills limits, URLs and many Constant fields, the messaging
 * token write, and sign-in. Their results arrive through callbacks in no fixed order. Per-user
 * data lives in the NextBus/{uid} document, whose fields hold settings and history arrays, and
 * whose favourite-N and favourite-stop-N subcollections hold bookmarks. Bus lists and rail lines
 * are cached in preferences with a save time, and are reused only while that time is newer than
 * the matching server timestamp. Much state is shared through Constant statics and through
 * instance fields that getHrLinesStas resets and fills on each call.
 */
package com.ralriria.nextbus.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralriria.nextbus.Constant;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.callback.BooleanCallback;
import com.ralriria.nextbus.callback.BusETACallback;
import com.ralriria.nextbus.callback.BusRouteCallback;
import com.ralriria.nextbus.callback.BusRouteHistoryListCallback;
import com.ralriria.nextbus.callback.BusStopHistoryListCallback;
import com.ralriria.nextbus.callback.BusStopsCallback;
import com.ralriria.nextbus.callback.FavouriteListCallback;
import com.ralriria.nextbus.callback.HRLineCallback;
import com.ralriria.nextbus.callback.HRStaCallback;
import com.ralriria.nextbus.callback.IntCallback;
import com.ralriria.nextbus.callback.LocationCallback;
import com.ralriria.nextbus.callback.LongCallback;
import com.ralriria.nextbus.callback.StringCallback;
import com.ralriria.nextbus.callback.StringsCallback;
import com.ralriria.nextbus.factory.CloudServiceFactory;
import com.ralriria.nextbus.factory.JointRouteFactory;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRLineSta;
import com.ralriria.nextbus.model.HRSta;
import com.ralriria.nextbus.model.HRStaLocation;
import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the Firebase clients plus mutable fields written from asynchronous callbacks;
 * the rail-line fields are shared by every getHrLinesStas call on the same instance, so calls on
 * one instance share the same lists and counters.
 */
public class FirebaseService {

    /**
     * Root collection for per-user documents keyed by uid, and also the Realtime Database child
     * that holds the notify-topic counters and the dataUpdate timestamp.
     */
    private final String collectionPath = "NextBus";

    private final Activity mActivity;
    private final FirebaseAuth mAuth;
    private final FirebaseFirestore db;
    private final DatabaseReference mDatabase;
    private final FirebaseAppCheck mAppCheck;
    private final SharedPreferences pref;
    private final FirebaseCrashlytics crashlytics;
    private final Gson gson;
    private final CloudServiceFactory csFactory;
    /**
     * Favourite lists read from the old account in signIn; each is set by its own callback and is
     * null if that read failed.
     */
    private List<BusFavourite> fRouteStops, fStops;

    /**
     * Rail lines and stations assembled by getHrLinesStas; afterHRSta sorts hrLines and attaches
     * matching entries from stas.
     */
    private List<HRLine> hrLines = new ArrayList<>();
    private List<HRSta> stas = new ArrayList<>();
    /**
     * Completion flags for the two halves of getHrLinesStas; they are cleared at the start of each
     * call and the result is delivered only once both are true.
     */
    private boolean isHRLineFinish = false, isHRStaFinish = false;
    /**
     * lineingCounter counts lines accepted for loading and lineCounter counts those whose stations
     * are in place; delivery waits until the two are equal.
     */
    private int lineCounter = 0, lineingCounter = 0;
    private final FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Empty until the Remote Config listener fills privacyUrl and routeListUrl; callers reading
     * them earlier get empty strings.
     */
    private String hwAdsId = "", privacyUrl = "", routeListUrl = "";
    /**
     * Both limits default to 10 and are replaced by the Remote Config favourite values; they cap
     * bookmarks and also trim search history. loadedFavourite counts finished favourite reads in
     * signIn.
     */
    private int maxFavouriteBusStop = 10, maxFavouriteStop = 10, loadedFavourite = 0;
    /**
     * Defaults to true and only changes when the message block of the config parses far enough to
     * reach the is_allow_firestore read.
     */
    private boolean isAllowFirestore = true;
    /**
     * Server-side data timestamps, 0 until their reads return; a local cache is reused only when
     * its save time is greater than these, so before they arrive any positive save time counts as
     * current.
     */
    private long firebaseDataUpdateTime = 0, mtrHrDataUpdateTime = 0;

    private boolean isFirebaseList = false;
    private boolean isKMBStops = true;
    /**
     * Ferry timetable text cached after the first successful read; empty means getFerryTimeTables
     * must fetch it.
     */
    private String ferryTimetableString = "";

    /**
     * Wires up the clients and starts the remote work; nothing here waits, so the callbacks can
     * fire in any order. callback receives hwAdsId after Remote Config parses, or null on a JSON
     * or fetch failure. strMsgCallback receives the config message text when there is one.
     * booleanCallback reports the sign-in outcome and also receives false when the config fetch
     * fails, so it can be called more than once. isFullSync controls whether the larger config
     * objects are parsed and whether sign-in writes account details.
     */
    public FirebaseService(Activity activity, boolean isFullSync, String oldUid, StringCallback callback, StringCallback strMsgCallback, BooleanCallback booleanCallback) {
        if (activity != null) FirebaseApp.initializeApp(activity);
        mActivity = activity;
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance("https://transit-rtdb.example/").getReference();
        db = FirebaseFirestore.getInstance();
        pref = mActivity.getSharedPreferences("nextBus", Context.MODE_PRIVATE);
        mAppCheck = FirebaseAppCheck.getInstance();
        crashlytics = FirebaseCrashlytics.getInstance();
        gson = new Gson();
        csFactory = new CloudServiceFactory(activity);
        // The Play Integrity provider is installed right after the clients are created, ahead of
        // the timestamp reads and sign-in issued below.
        mAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        // Both reads finish later; until then the timestamp fields stay 0, which makes any saved
        // cache with a positive save time count as newer.
        getFirebaseDataUpdateTime(time -> firebaseDataUpdateTime = time);
        getHrStaDataUpdateTime(time -> mtrHrDataUpdateTime = time);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With a one-hour minimum interval, fetchAndActivate calls within that hour are served
        // from values already fetched instead of a new request.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, task -> {
                    // An unsuccessful fetch does nothing here; the failure listener below handles
                    // reporting.
                    if (task.isSuccessful()) {
                        try {
                            // The favourite block must contain max_bus_stop and max_stop; a
                            // missing key or bad JSON throws JSONException, which skips every
                            // later step in this try, including the success callback, and sends
                            // null instead.
                            JSONObject fObject = new JSONObject(mFirebaseRemoteConfig.getString("favourite"));
                            maxFavouriteBusStop = fObject.getInt("max_bus_stop");
                            maxFavouriteStop = fObject.getInt("max_stop");

                            // privacy_url, route_list_url and email_to are all required under the
                            // same rule; email_to is written to Constant for use elsewhere.
                            fObject = new JSONObject(mFirebaseRemoteConfig.getString("privacy"));
                            privacyUrl = fObject.getString("privacy_url");
                            routeListUrl = fObject.getString("route_list_url");
                            Constant.emailTo = fObject.getString("email_to");

                            // The message and notify blocks have their own catch, so a failure
                            // there is only recorded and the app-update parsing and callback below
                            // still run.
                            try {
                                fObject = new JSONObject(mFirebaseRemoteConfig.getString("message"));
                                // Without content_tc the previous Constant.message is cleared, so
                                // a stale message is not kept.
                                if (fObject.has("content_tc")) {
                                    Constant.message = fObject;
                                    if (strMsgCallback != null) strMsgCallback.callback(fObject.getString("content_tc"));
                                } else {
                                    Constant.message = null;
                                }
                                // Reached only if the message block parsed; otherwise
                                // isAllowFirestore keeps its earlier value.
                                isAllowFirestore = mFirebaseRemoteConfig.getBoolean("is_allow_firestore");

                                fObject = new JSONObject(mFirebaseRemoteConfig.getString("notify"));
                                // Only the exact language value zh picks the simplified list;
                                // every other value, including the zh-Hants default, picks
                                // list_tc.
                                if (pref.getString("language", "zh-Hants").equals("zh"))
                                    Constant.notifyListUrl = fObject.getString("list_sc");
                                else
                                    Constant.notifyListUrl = fObject.getString("list_tc");
                                Constant.notifyContentUrl = fObject.getString("content");
                                Constant.notifyType = fObject.getJSONArray("type");
                            } catch (Exception e) {
                                crashlytics.recordException(e);
                            }

                            // These objects are only parsed on a full sync; otherwise the Constant
                            // fields keep their previous values. A missing key here goes to the
                            // outer catch and the callback gets null.
                            if (isFullSync) {
                                Constant.appObj = new JSONObject(mFirebaseRemoteConfig.getString("app_update"));
                                Constant.hmsObj = new JSONObject(mFirebaseRemoteConfig.getString("hms_only"));
                                Constant.jointRouteObj = new JSONArray(mFirebaseRemoteConfig.getString("joint_route"));
                                Constant.routeInfoObj = new JSONArray(mFirebaseRemoteConfig.getString("route_info"));
                                Constant.shareMsgObj = new JSONObject(mFirebaseRemoteConfig.getString("share_msg"));
                                Constant.etaBaseInfoObj = new JSONObject(mFirebaseRemoteConfig.getString("eta_base_info"));
                                Constant.variantsCharObj = new JSONObject(mFirebaseRemoteConfig.getString("variants_char"));
                                // The config number is read as a double and cast, which truncates,
                                // e.g. 350.9 becomes 350.
                                Constant.nearbyDistance = (int) mFirebaseRemoteConfig.getDouble("nearby_distance");
                            }

                            // Reached only after every required block parsed.
                            if (callback != null) {
                                callback.callback(hwAdsId);
                            }
                        } catch (JSONException e) {
                            crashlytics.recordException(e);
                            if (callback != null) {
                                callback.callback(null);
                            }
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    // Both the config callback and the sign-in callback are told about a fetch
                    // failure; since sign-in also reports to booleanCallback, it may receive two
                    // results.
                    crashlytics.recordException(e);
                    if (callback != null) {
                        callback.callback(null);
                    }
                    if (booleanCallback != null) {
                        booleanCallback.callback(false);
                    }
                });
        // The token is stored as fcmToken in the user's document by a merge write, which keeps the
        // document's other fields; if no user is signed in when the token arrives,
        // writeRegTokenToServerData writes nothing.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) return;
                    try {
                        String token = task.getResult();

                        Map<String, Object> map = new HashMap<>();
                        map.put("fcmToken", token);
                        writeRegTokenToServerData(map);
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });

        // A signed-in user whose uid starts with this prefix goes through the account conversion
        // in signIn: its user document is requested first, then the non-null userId makes signIn
        // copy its bookmarks into a new anonymous account. The lambda forwards the result to
        // booleanCallback.
        if (mAuth.getCurrentUser() != null && mAuth.getCurrentUser().getUid().startsWith("huawei-")) {
            String userId = mAuth.getCurrentUser().getUid();
            getUserData();
            signIn(activity, userId, isFullSync, res -> {
                if (res && booleanCallback != null) {
                    booleanCallback.callback(true);
                } else {
                    if (booleanCallback != null) {
                        booleanCallback.callback(false);
                    }
                }
            });
        } else {
            // All other cases pass a null userId, so signIn either signs in anonymously or
            // finishes login for the existing user.
            signIn(activity, null, isFullSync, booleanCallback);
        }
    }

    /**
     * Chooses among three paths: with no current user it signs in anonymously and then runs
     * loginSuccess; with a user and a non-null userId it reads both favourite lists and hands them
     * to signInHMSConvert; with a user and a null userId it calls loginSuccess directly and clears
     * the favourite-login alert flag.
     */
    private void signIn(Activity activity, String userId,boolean isFullSync, BooleanCallback booleanCallback){
        if (mAuth.getCurrentUser() == null) {
            mAuth.signInAnonymously()
                    .addOnCompleteListener(activity, task -> {
                        if (task.isSuccessful()) {
                            loginSuccess(activity, null, isFullSync, booleanCallback);
                        } else {
                            if (booleanCallback != null) {
                                booleanCallback.callback(false);
                            }
                        }
                    })
                    .addOnFailureListener(e -> {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (booleanCallback != null) {
                            booleanCallback.callback(false);
                        }
                    });
        } else if (mAuth.getCurrentUser() != null) {
            if(userId != null) {
                // bookmark list
                loadedFavourite = 0;
                getFavouriteBusStopListData(1, routeFavouriteListCallback -> {
                    fRouteStops = routeFavouriteListCallback;
                    loadedFavourite++;
                    if (loadedFavourite >= 2) {
                        signInHMSConvert(activity, userId, fRouteStops, fStops, booleanCallback);
                    }
                });
                getFavouriteStopListData(1, stopFavouriteListCallback -> {
                    fStops = stopFavouriteListCallback;
                    loadedFavourite++;
                    if (loadedFavourite >= 2) {
                        signInHMSConvert(activity, userId, fRouteStops, fStops, booleanCallback);
                    }
                });
            }else{
                loginSuccess(activity, null, isFullSync, booleanCallback);
                Constant.isAlertFavouriteLogin = false;
            }
        }
    }

    /**
     * Moves the current account's bookmarks and company filter into a fresh anonymous account: it
     * deletes the signed-in auth user, signs in anonymously, runs a full-sync loginSuccess that
     * records userId as oldUid, then rewrites each favourite into favourite-1 and favourite-stop-1
     * of the new account and stores the saved filter.
     */
    private void signInHMSConvert(Activity activity, String userId, List<BusFavourite> fRouteStops, List<BusFavourite> fStops, BooleanCallback booleanCallback){
        // keep company filter
        List<Integer> tempCompanyList = Constant.companyFilter;

        // With a null context deleteAccount removes the auth user only; its deleteAllData step and
        // callback run only when a context is given.
        deleteAccount(null, null);
        mAuth.signInAnonymously()
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        // isFullSync is forced to true here so the new account's document is
                        // written with the old uid before the bookmarks are copied.
                        loginSuccess(activity, userId, true, res -> {
                            if(fRouteStops != null && fRouteStops.size() > 0) {
                                for (BusFavourite f : fRouteStops) {
                                    try {
                                        // Each write goes through writeBookmarkRouteStop with a
                                        // null context, so it runs its own count check against
                                        // maxFavouriteBusStop and shows no toast; an exception for
                                        // one entry is recorded and the loop continues.
                                        writeBookmarkRouteStop(null, f.getRoute(), f.getStop(), 1);
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                            }
                            if(fStops != null && fStops.size() > 0) {
                                for (BusFavourite f : fStops) {
                                    try {
                                        writeBookmarkStop(null, f.getStop(), 1);
                                    } catch (Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                }
                            }

                            // Restores the filter captured before the old account was deleted.
                            writeCompanyFilterToFirebase(tempCompanyList);

                            if (booleanCallback != null) {
                                booleanCallback.callback(false);
                            }
                        });
                    } else {
                        if (booleanCallback != null) {
                            booleanCallback.callback(false);
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (booleanCallback != null) {
                        booleanCallback.callback(false);
                    }
                });
    }

    /**
     * Signs in with a server-issued custom token, then runs loginSuccess with oldUid and copies
     * the given route-stop favourites into favourite-1 of the signed-in account.
     */
    private void signInCustomToken(Activity activity, String customToken, String oldUid, boolean isFullSync, List<BusFavourite> routeStops, BooleanCallback booleanCallback) {
        mAuth.signInWithCustomToken(customToken)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        loginSuccess(activity, oldUid, isFullSync, res -> {
                            if (routeStops != null && routeStops.size() > 0) {
                                for (BusFavourite f : routeStops) {
                                    try {
                                        writeBookmarkRouteStop(null, f.getRoute(), f.getStop(), 1);
                                    } catch (Exception e) {
                                        crashlytics.recordException(e);
                                    }
                                }
                            }

                            booleanCallback.callback(false);
                        });
                    } else {
                        if (booleanCallback != null) {
                            booleanCallback.callback(false);
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    loginSuccess(activity, null, isFullSync, booleanCallback);
                    if (booleanCallback != null) {
                        booleanCallback.callback(false);
                    }
                });
    }

    /**
     * Finishes a login for whichever user is current: it saves the uid to preferences, clears the
     * cannot-use flag, and on a full sync merges account details into NextBus/{uid} and requests
     * the user's settings before reporting true. Without a current user it shows an error toast
     * and reports false, which needs a non-null activity.
     */
    public void loginSuccess(Activity activity, String oldUid, boolean isFullSync, BooleanCallback booleanCallback) {
        if (mAuth != null && mAuth.getCurrentUser() != null) {
            FirebaseUser user = mAuth.getCurrentUser();
            pref.edit()
                    .putBoolean("cannotUseFirebase", false)
                    .putString("firebaseAccount", user.getUid()).apply();
            Constant.setCannotUseFirebase(activity, false);

            if (isFullSync) {
                Map<String, Object> map = new HashMap<>();
                map.put("firebaseAccount", user.getUid());
                map.put("appVersion", Constant.currentVersionName(activity.getApplicationContext()));
                map.put("updatedTime", new Date());
                if (oldUid != null) {
                    map.put("oldUid", oldUid);
                }

                crashlytics.setUserId(user.getUid());
                // A merge write, so favourite counts, history arrays and other fields already in
                // the document survive.
                db.collection(collectionPath)
                        .document(user.getUid())
                        .set(map, SetOptions.merge());

                // Pulls filter, language, countdown and favourite counts from the same document;
                // the read is asynchronous and may finish after the callback below.
                getUserData();
            }

            if (booleanCallback != null) {
                booleanCallback.callback(true);
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            if (booleanCallback != null) {
                booleanCallback.callback(false);
            }
        }
    }

    /**
     * Reads the stations of one route and direction from mtr/LR/route/{route}/{bound}, ordered by
     * their sequence field, and returns the stopId values in that order. The path only names a
     * collection when route and bound are single path segments. An empty collection gives an empty
     * list and a failed read gives null.
     */
    public void getLrRouteSta(String route, String bound, StringsCallback stopCallback) {
        List<String> stopList = new ArrayList<>();
        db.collection("mtr/LR/route/" + route + "/" + bound).orderBy("sequence").get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot snapshot : task.getResult()) {
                            stopList.add(snapshot.get("stopId").toString());
                        }
                        stopCallback.callback(stopList);
                    } else {
                        stopCallback.callback(null);
                    }
                });
    }

    /**
     * Builds two entries per route document, both with company 3: inbound keeps the stored origin
     * and destination, outbound swaps them. For example, a document with orig_tc A and dest_tc B
     * yields A to B inbound and B to A outbound. The route value is turned into a string, so
     * numeric and text route fields both work.
     */
    public void getLrRoute(BusRouteCallback busRouteCallback) {
        List<BusRoute> busRoutes = new ArrayList<>();
        db.collection("mtr/LR/route").get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot snapshot : task.getResult()) {
                            BusRoute busRoute = new BusRoute();
                            busRoute.setCompany(3);
                            busRoute.setOrig_tc((String) snapshot.get("orig_tc"));
                            busRoute.setDest_tc((String) snapshot.get("dest_tc"));
                            busRoute.setOrig_en((String) snapshot.get("orig_en"));
                            busRoute.setDest_en((String) snapshot.get("dest_en"));
                            Object routeNo = snapshot.get("route");
                            busRoute.setRoute(routeNo.toString());
                            busRoute.setBound("inbound");
                            busRoutes.add(busRoute);

                            BusRoute busRoute1 = new BusRoute();
                            busRoute1.setCompany(3);
                            busRoute1.setDest_tc((String) snapshot.get("orig_tc"));
                            busRoute1.setOrig_tc((String) snapshot.get("dest_tc"));
                            busRoute1.setDest_en((String) snapshot.get("orig_en"));
                            busRoute1.setOrig_en((String) snapshot.get("dest_en"));
                            busRoute1.setRoute(routeNo.toString());
                            busRoute1.setBound("outbound");
                            busRoutes.add(busRoute1);
                        }

                        busRouteCallback.callback(busRoutes);
                    } else {
                        busRouteCallback.callback(null);
                    }
                });
    }

    /**
     * Maps each station document through HRSta into a BusStop with company 3, using chi_name for
     * the name, the station id as the stop id, and its location; a failed read gives null.
     */
    public void getLrSta(BusStopsCallback busStopsCallback) {
        List<BusStop> busStops = new ArrayList<>();
        db.collection("mtr/LR/sta").get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        for (QueryDocumentSnapshot snapshot : task.getResult()) {
                            BusStop busStop = new BusStop();
                            HRSta hrSta = snapshot.toObject(HRSta.class);
                            busStop.setCompany(3);
                            busStop.setName_tc(hrSta.getChi_name());
                            busStop.setStop(hrSta.getId());
                            busStop.setLatlng(hrSta.getLocation());
                            busStops.add(busStop);
                        }

                        busStopsCallback.callback(busStops);
                    } else {
                        busStopsCallback.callback(null);
                    }
                });
    }

    /**
     * Returns rail lines for hr, preferring data saved under hrStas-{hr} when its save time is
     * newer than the server timestamp, then whatever Constant.mtrLines already holds, and only
     * otherwise loading fresh data and saving it with the current time. Example: save time 5000
     * against server time 4000 reuses the saved list; against 6000 it does not. When the fresh
     * load gives null, no callback is made.
     */
    public void getHrSta(int hr, HRLineCallback hrLineCallback) {
        long updateTime = pref.getLong(String.format("hrStaUpdateTime-%s", hr), 0);
        if (updateTime > 0 && updateTime > mtrHrDataUpdateTime) {
            Constant.mtrLines = gson.fromJson(pref.getString(String.format("hrStas-%s", hr), ""), new TypeToken<List<HRLine>>() {
            }.getType());
        }

        if (Constant.mtrLines == null) {
            getHrLinesStas(hr, lines -> {
                if (lines == null) return;
                Constant.mtrLines = lines;

                //update sp
                pref.edit().putString(String.format("hrStas-%s", hr), new Gson().toJson(Constant.mtrLines))
                        .putLong(String.format("hrStaUpdateTime-%s", hr), new Date().getTime())
                        .apply();

                hrLineCallback.callback(lines);
            });
        } else {
            hrLineCallback.callback(Constant.mtrLines);
        }
    }

    /**
     * Loads line and station data in two concurrent halves and calls back once both are done,
     * after afterHRSta has sorted the lines and attached station names. hr value 8 reads the
     * mtr/SZ Firestore collections; every other value reads monthly_pass in the Realtime Database,
     * where hr also filters which lines are kept. Listeners of both databases run on the main
     * thread by default, so the flags and counters are updated there, not on the threads started
     * here.
     */
    public void getHrLinesStas(int hr, HRLineCallback hrLineCallback) {
        isHRLineFinish = false;
        isHRStaFinish = false;
        if (hr == 8) {
            hrLines = new ArrayList<>();
            new Thread(() -> {
                db.collection("mtr/SZ/sta").get()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                stas = new ArrayList<>();

                                for (QueryDocumentSnapshot snapshot : task.getResult()) {
                                    HRSta hrSta = snapshot.toObject(HRSta.class);
                                    stas.add(hrSta);
                                }

                                // Whichever half finishes second sees the other flag set and
                                // delivers the result; a failed read leaves its flag false, so no
                                // callback is made.
                                isHRStaFinish = true;
                                if (isHRLineFinish) {
                                    afterHRSta();
                                    hrLineCallback.callback(hrLines);
                                }
                            }
                        });
            }).start();


            new Thread(() -> {
                db.collection("mtr/SZ/line").get()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot doc : task.getResult()) {
                                    HRLine line = doc.toObject(HRLine.class);
                                    Map<String, Object> m = doc.getData();
                                    // sta holds station ids in line order; each becomes an
                                    // HRLineSta with a 1-based order, e.g. ids a and b give a with
                                    // order 1 and b with order 2.
                                    List<String> staList = (List<String>) m.get("sta");
                                    int order = 0;
                                    List<HRLineSta> lineStaList = new ArrayList<>();
                                    for (String staId : staList) {
                                        HRLineSta sta = new HRLineSta();
                                        sta.id = staId;
                                        ++order;
                                        sta.order = order;
                                        lineStaList.add(sta);
                                    }

                                    line.setStas(lineStaList);
                                    hrLines.add(line);
                                }

                                isHRLineFinish = true;
                                if (isHRStaFinish) {
                                    afterHRSta();
                                    hrLineCallback.callback(hrLines);
                                }
                            }
                        });
            }).start();
        }else{
            new Thread(() -> {
                // hrLines is cleared inside the thread, before the line listener is attached.
                hrLines = new ArrayList<>();
                mDatabase.child("monthly_pass").child("hr_line").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Counters restart for this snapshot; each kept line adds one to
                        // lineingCounter and, once its stations are ready, one to lineCounter.
                        lineCounter = 0;
                        lineingCounter = 0;
                        for (DataSnapshot hrlineSnapshot : snapshot.getChildren()) {
                            HRLine hrLine = hrlineSnapshot.getValue(HRLine.class);
                            // For any hr other than 9, a line is kept only if its type list has
                            // true at index hr; a null type list skips it, and an index past the
                            // end throws, is recorded, and also skips it.
                            if (hr != 9 && hrLine != null) {
                                try {
                                    if (hrLine.type == null) continue;
                                    else if (!hrLine.type.get(hr)) continue;
                                } catch (Exception e) {
                                    crashlytics.recordException(e);
                                    continue;
                                }
                            }
                            // For hr 9 the type filter is not applied; instead lines whose eta is
                            // null or empty are skipped without being counted, and the completion
                            // check is repeated here.
                            if (hr == 9 && hrLine != null && (hrLine.eta == null || hrLine.eta.isEmpty())) {
                                if (isHRStaFinish && isHRLineFinish && lineCounter == lineingCounter) {
                                    afterHRSta();

                                    hrLineCallback.callback(hrLines);
                                }
                                continue;
                            }

                            ++lineingCounter;

                            // A line with a ref loads its stations from the Firestore collection
                            // at that path; each station id is prefixed with the line code, e.g.
                            // code X and id 12 give X-12, and the station's own names are attached
                            // directly.
                            if (hrLine != null && hrLine.ref != null && !hrLine.ref.isEmpty()) {
                                db.collection(hrLine.ref).get()
                                        .addOnCompleteListener(task -> {
                                            if (task.isSuccessful()) {
                                                List<HRLineSta> lineStaList = new ArrayList<>();

                                                int order = 0;
                                                for (QueryDocumentSnapshot staDoc : task.getResult()) {
                                                    HRLineSta sta = new HRLineSta();
                                                    HRSta hrSta = staDoc.toObject(HRSta.class);
                                                    sta.setId(hrLine.code + "-" + hrSta.getId());
                                                    ++order;
                                                    sta.setOrder(order);

                                                    hrSta.setId(hrLine.code + "-" + hrSta.getId());
                                                    sta.setNameList(hrSta);
                                                    lineStaList.add(sta);
                                                }

                                                hrLine.setStas(lineStaList);
                                                hrLines.add(hrLine);

                                                // This line is now complete; if it is the last
                                                // outstanding one and both halves are flagged, the
                                                // result is delivered from here.
                                                ++lineCounter;
                                                if (isHRStaFinish && isHRLineFinish && lineCounter == lineingCounter) {
                                                    afterHRSta();

                                                    hrLineCallback.callback(hrLines);
                                                }
                                            }
                                        });
                            } else {
                                // A line without a ref takes its stations from the embedded sta
                                // children and counts as complete at once.
                                List<HRLineSta> stas = new ArrayList<>();
                                for (DataSnapshot staSnapshot : hrlineSnapshot.child("sta").getChildren()) {
                                    stas.add(staSnapshot.getValue(HRLineSta.class));
                                }

                                if (hrLine != null) {
                                    hrLine.stas = stas;

                                    // For the zh language setting the Chinese line name is
                                    // converted from traditional to simplified; a conversion
                                    // failure is recorded and the original name kept.
                                    if (pref.getString("language", "zh-Hants").equals("zh")) {
                                        try {
                                            hrLine.chi_name = ChineseConverter.convert(hrLine.chi_name, ConversionType.T2S, mActivity.getApplicationContext());
                                        } catch (Exception e) {
                                            crashlytics.recordException(e);
                                        }
                                    }

                                    hrLines.add(hrLine);
                                }
                                ++lineCounter;
                            }
                        }

                        // After the loop, the result is delivered here only if every ref line has
                        // already returned and the station half is done; otherwise the last ref
                        // callback or the station half delivers it. Example: three kept lines, one
                        // with a ref, leave lineingCounter 3 and lineCounter 2 until that ref read
                        // returns.
                        isHRLineFinish = true;
                        if (isHRStaFinish && isHRLineFinish && lineCounter == lineingCounter) {
                            afterHRSta();

                            hrLineCallback.callback(hrLines);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A cancelled line read reports null.
                        hrLineCallback.callback(null);
                    }
                });
            }).start();

            new Thread(() -> {
                // The station half completes the result only if the line half has finished and no
                // ref reads are outstanding.
                getHRStas(hrStas -> {
                    stas = hrStas;

                    isHRStaFinish = true;
                    if (isHRLineFinish && lineCounter == lineingCounter) {
                        afterHRSta();
                        hrLineCallback.callback(hrLines);
                    }
                });
            }).start();
        }
    }

    /**
     * Reads every station under monthly_pass/hr_sta, converting Chinese names to simplified when
     * the language is zh, and returns them all; a cancelled read gives null.
     */
    public void getHRStas(HRStaCallback hrStaCallback) {
        List<HRSta> allSta = new ArrayList<>();
        mDatabase.child("monthly_pass").child("hr_sta").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot allStaSnapshot : snapshot.getChildren()) {
                    HRSta hrSta = allStaSnapshot.getValue(HRSta.class);
                    if (pref.getString("language", "zh-Hants").equals("zh")) {
                        try {
                            hrSta.chi_name = ChineseConverter.convert(hrSta.chi_name, ConversionType.T2S, mActivity.getApplicationContext());
                        } catch (Exception e) {
                            crashlytics.recordException(e);
                        }
                    }
                    allSta.add(hrSta);
                }

                hrStaCallback.callback(allSta);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                hrStaCallback.callback(null);
            }
        });
    }

    /**
     * Sorts lines by id and each line's stations by order, then for lines without a ref looks up
     * each station id in stas and attaches the match through setNameList; lines with a ref already
     * carry their names. A station id with no match gets null.
     */
    private void afterHRSta() {
        hrLines.sort(Comparator.comparingInt(HRLine::getId));
        for (int i = 0; i < hrLines.size(); i++) {
            hrLines.get(i).stas.sort(Comparator.comparingInt(HRLineSta::getOrder));
            for (int j = 0; j < hrLines.get(i).stas.size(); j++) {
                HRLineSta hrLineSta = hrLines.get(i).stas.get(j);
                if (hrLines.get(i).ref != null && !hrLines.get(i).ref.isEmpty())
                    continue;

                // A linear search per station, so the cost grows with lines times stations times
                // the size of stas.
                HRSta s = stas.stream()
                        .filter(a -> a.id.equals(hrLineSta.getId()))
                        .findFirst().orElse(null);
                hrLines.get(i).stas.get(j).setNameList(s);
            }
        }
    }


    /**
     * Same as the full form with isUpdateTable false, so saved lists are used when present.
     */
    public void getBusListData(Activity activity, BusRouteCallback busRouteCallback, BusStopsCallback busStopsCallback) {
        getBusListData(activity, busRouteCallback, busStopsCallback, false);
    }

    /**
     * Delivers bus routes one company list at a time through busRouteCallback and the merged stop
     * list once through busStopsCallback. Saved or in-memory lists are used unless isUpdateTable
     * is set; otherwise the bus collection and the TD fare document are read in parallel, and
     * setBusListToPref runs once three flags are true: routes done, fares done and stops done. The
     * stops flag starts true and only goes false while one company's stops are fetched separately.
     */
    public void getBusListData(Activity activity, BusRouteCallback busRouteCallback, BusStopsCallback busStopsCallback, boolean isUpdateTable) {
        String col = "bus";

        AtomicBoolean isBus = new AtomicBoolean(false);
        AtomicBoolean isTdDataFinish = new AtomicBoolean(false);
        AtomicBoolean isStopFinish = new AtomicBoolean(true);
        AtomicReference<String> tdData = new AtomicReference<>("");

        // The saved lists replace the in-memory ones only when their save time is newer than the
        // server timestamp; when they are older the in-memory lists stay as they were.
        long updateTime = pref.getLong("firebaseBusesUpdateTime", 0);
        if (updateTime > 0 && updateTime > firebaseDataUpdateTime) {
            Constant.firebaseBuses = gson.fromJson(pref.getString("firebaseBuses", ""), new TypeToken<List<List<BusRoute>>>() {}.getType());
            Constant.firebaseStops = gson.fromJson(pref.getString("firebaseStops", ""), new TypeToken<List<BusStop>>() {}.getType());
        }

        // Both lists must be non-empty to be reused; each company's route list goes to the route
        // callback in stored order.
        if (!isUpdateTable && Constant.firebaseBuses != null && Constant.firebaseBuses.size() != 0 && Constant.firebaseStops != null && Constant.firebaseStops.size() != 0) {
            //get firebase list from local
            for (int i = 0; i < Constant.firebaseBuses.size(); i++) {
                if (busRouteCallback != null) {
                    busRouteCallback.callback(Constant.firebaseBuses.get(i));
                }
            }

            if (busStopsCallback != null) {
                busStopsCallback.callback(Constant.firebaseStops);
            }
        } else {
            // The lists are reset so the fresh load below starts from empty.
            Constant.firebaseBuses = new ArrayList<>();
            Constant.firebaseStops = new ArrayList<>();
            // An update request with a saved copy newer than the server data has nothing to
            // refresh, so both callbacks get null without any read. Example: save time 5000 and
            // server time 4000 take this branch.
            if (isUpdateTable && updateTime > firebaseDataUpdateTime) {
                if (busRouteCallback != null) {
                    busRouteCallback.callback(null);
                }
                if (busStopsCallback != null) {
                    busStopsCallback.callback(null);
                }
            } else {
                //get list from firebase
                db.collection(col).get()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                for (QueryDocumentSnapshot snapshot : task.getResult()) {
                                    try {
                                        // The company field goes through String.valueOf, so it
                                        // parses whether stored as a number or a string. A failure
                                        // in any document is recorded, the route callback gets
                                        // null for it, and the loop goes on with the next
                                        // document.
                                        int company = Integer.parseInt(String.valueOf(snapshot.getData().get("company")));
                                        List<BusRoute> routes = csFactory.getBusRoutes(company, snapshot.getData().get("data").toString());
                                        if (Constant.firebaseBuses == null) {
                                            Constant.firebaseBuses = new ArrayList<>();
                                        }
                                        if (Constant.firebaseStops == null) {
                                            Constant.firebaseStops = new ArrayList<>();
                                        }
                                        Constant.firebaseBuses.add(routes);

                                        if (busRouteCallback != null) {
                                            busRouteCallback.callback(routes);
                                        }
                                        // The document with id 5 does not have its stop field
                                        // read; its stops come from Constant.kmbStops, or from
                                        // DataGovService when that list is still null. Every other
                                        // document supplies its stops in its stop field.
                                        if (snapshot.getId().equals(String.valueOf(5))) {
                                            if (Constant.kmbStops != null) {
                                                Constant.firebaseStops.addAll(Constant.kmbStops);
                                            } else {
                                                // The stops flag is held false until DataGovService
                                                // returns; that callback then appends the stops,
                                                // caches them in Constant.kmbStops, and runs the
                                                // join check itself. A null result returns before
                                                // the flag is set again.
                                                isStopFinish.set(false);
                                                DataGovService dataGovService = new DataGovService(activity, 5);
                                                dataGovService.getKMBStopList(busStop -> {
                                                    if (busStop == null) return;
                                                    Constant.kmbStops = busStop;
                                                    Constant.firebaseStops.addAll(busStop);
                                                    isStopFinish.set(true);
                                                    if (isBus.get() && isStopFinish.get() && isTdDataFinish.get()) {
                                                        setBusListToPref(busStopsCallback, tdData.get());
                                                    }
                                                });
                                            }
                                        }

                                        if (!snapshot.getId().equals(String.valueOf(5))) {
                                            List<BusStop> stops = csFactory.getBusStops(snapshot.getData().get("stop").toString());
                                            Constant.firebaseStops.addAll(stops);
                                        }
                                    } catch (Exception e) {
                                        crashlytics.recordException(e);
                                        if (busRouteCallback != null) {
                                            busRouteCallback.callback(null);
                                        }
                                    }
                                }

                                // Runs after all route documents are in; JSON errors from
                                // getJointRoute are only recorded.
                                JointRouteFactory jointRouteFactory = new JointRouteFactory();
                                try{
                                    jointRouteFactory.getJointRoute();
                                } catch (JSONException e) {
                                    crashlytics.recordException(e);
                                }

                                // Routes are marked done even when individual documents failed.
                                isBus.set(true);
                                if (isBus.get() && isStopFinish.get() && isTdDataFinish.get()) {
                                    setBusListToPref(busStopsCallback, tdData.get());
                                }
                            } else {
                                if (busRouteCallback != null) {
                                    busRouteCallback.callback(null);
                                }
                                if (busStopsCallback != null) {
                                    busStopsCallback.callback(null);
                                }
                            }
                        });

                //TD getTdData
                db.collection("TD").document("BusFare").get()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                DocumentSnapshot documentSnapshot = task.getResult();
                                tdData.set((String) documentSnapshot.get("fare"));
                                isTdDataFinish.set(true);
                                if (isBus.get() && isStopFinish.get() && isTdDataFinish.get()) {
                                    setBusListToPref(busStopsCallback, tdData.get());
                                }
                            }
                        });

            }
        }
    }

    /**
     * Final step of getBusListData: removes duplicate stop ids, sorts, hands the fare JSON to
     * csFactory, saves both lists with the current time, then gives the stops to the callback.
     * With no stop list the callback gets an empty list and nothing is saved.
     */
    private void setBusListToPref(BusStopsCallback busStopsCallback, String tdData){
        if (Constant.firebaseStops == null) {
            if (busStopsCallback != null) {
                busStopsCallback.callback(new ArrayList<>());
            }

            return;
        }

        // The TreeSet compares only stop ids and ignores an element equal to one it holds, so the
        // first stop seen for each id wins even across companies. Example: company 1's stop 001
        // followed by company 2's stop 001 keeps only company 1's.
        Set<BusStop> s = Constant.firebaseStops.stream().collect(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(BusStop::getStop))));
        Constant.firebaseStops = new ArrayList<>(s);
        // The set orders ids case-sensitively; this re-sorts them ignoring case.
        Constant.firebaseStops.sort((a, b) -> a.stop.compareToIgnoreCase(b.stop));

        try {
            // A malformed fare text throws JSONException, which is recorded; the lists are still
            // saved.
            JSONObject jsonObject = new JSONObject(tdData);
            csFactory.tdSectionFares(jsonObject);
        } catch (JSONException e) {
            crashlytics.recordException(e);
        }

        pref.edit()
                .putString("firebaseBuses", new Gson().toJson(Constant.firebaseBuses))
                .putString("firebaseStops", new Gson().toJson(Constant.firebaseStops))
                .putLong("firebaseBusesUpdateTime", new Date().getTime()).apply();

        if (busStopsCallback != null) {
            busStopsCallback.callback(Constant.firebaseStops);
        }
    }

    /**
     * Merges the given fields into the current user's document; with no signed-in user nothing is
     * written.
     */
    public void writeRegTokenToServerData(Map<String, Object> map) {
        if (mAuth != null && mAuth.getCurrentUser() != null) {
            db.collection(collectionPath)
                    .document(mAuth.getCurrentUser().getUid())
                    .set(map, SetOptions.merge());
        }
    }

    /**
     * Counts the existing documents in NextBus/{uid}/favourite-{no} and refuses to add once the
     * count reaches maxFavouriteBusStop, showing a message only when context is given. Requires a
     * signed-in user and a stop with a location. The document id is stop-route-bound, e.g.
     * S1-12-outbound, so bookmarking the same trio again overwrites that document by merge; the
     * count check still runs first, so at the cap even that is refused.
     */
    public void writeBookmarkRouteStop(Context context, BusRoute busRoute, BusStop busStop, int no) {
        db.collection(String.format("%s/%s/favourite-%d", collectionPath, Objects.requireNonNull(mAuth.getCurrentUser()).getUid(), no)).get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        int total = task.getResult().size();
                        if (total >= maxFavouriteBusStop) {
                            if (context != null) {
                                Toast.makeText(context, String.format(context.getResources().getString(R.string.max_favourite_msg), maxFavouriteBusStop), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        Map<String, Object> map = new HashMap<>();
                        map.put("route", busRoute.getRoute());
                        map.put("company", busRoute.getCompany());
                        map.put("bound", busRoute.getBound());
                        map.put("co", busRoute.getCo());
                        map.put("service_type", busRoute.getService_type());
                        map.put("orig_tc", busRoute.getOrig_tc());
                        map.put("dest_tc", busRoute.getDest_tc());
                        map.put("orig_en", busRoute.getOrig_en());
                        map.put("dest_en", busRoute.getDest_en());
                        map.put("stop", busStop.getStop());
                        map.put("stop_seq", busStop.getStop_seq());
                        map.put("name_tc", busStop.getName_tc());
                        map.put("latitude", busStop.getLatlng().getLatitude());
                        map.put("longitude", busStop.getLatlng().getLongitude());
                        map.put("td_id", busRoute.getTd_id());
                        map.put("td_bound", busRoute.td_bound);
                        map.put("updatedTime", new Date());
                        // The joint route is stored as an embedded object; its stop list is
                        // cleared first on the caller's own object, not on a copy, so the list is
                        // not written.
                        if(busRoute.getJointBusRoute() != null) {
                            BusRoute b = busRoute.getJointBusRoute();
                            b.setBusStops(null);
                            map.put("joint_route", b);
                        }
                        if(busStop.getJointBusStop() != null) {
                            map.put("joint_stop", busStop.getJointBusStop());
                        }
                        // getCurrentUser is read again after the asynchronous count; the write
                        // goes to whichever user is current at that point.
                        db.collection(String.format("%s/%s/favourite-%d", collectionPath, mAuth.getCurrentUser().getUid(), no))
                                .document(String.format("%s-%s-%s", busStop.getStop(), busRoute.getRoute(), busRoute.getBound()))
                                .set(map, SetOptions.merge());

                        // The success toast is shown once the write is issued, not after it
                        // completes.
                        if (context != null) {
                            Toast.makeText(context, String.format("%s %s", context.getResources().getString(R.string.bookmarked), busStop.getName_tc()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Stop-only bookmark under favourite-stop-{no}, capped by maxFavouriteStop with the same count
     * check. The document id is company-stop, e.g. 1-S1, so the same stop from two companies makes
     * two bookmarks. viaRoute is only stored when present.
     */
    public void writeBookmarkStop(Context context, BusStop busStop, int no) {
        db.collection(String.format("%s/%s/favourite-stop-%d", collectionPath, Objects.requireNonNull(mAuth.getCurrentUser()).getUid(), no)).get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        int total = task.getResult().size();
                        if (total >= maxFavouriteStop) {
                            if (context != null) {
                                Toast.makeText(context, String.format(context.getResources().getString(R.string.max_favourite_msg), maxFavouriteStop), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        Map<String, Object> map = new HashMap<>();
                        map.put("stop", busStop.getStop());
                        map.put("stop_seq", busStop.getStop_seq());
                        map.put("name_tc", busStop.getName_tc());
                        map.put("latitude", busStop.getLatlng().getLatitude());
                        map.put("longitude", busStop.getLatlng().getLongitude());
                        map.put("company", busStop.getCompany());
                        if (busStop.getViaRoute() != null) {
                            map.put("viaRoute", busStop.getViaRoute());
                        }
                        map.put("updatedTime", new Date());

                        db.collection(String.format("%s/%s/favourite-stop-%d", collectionPath, mAuth.getCurrentUser().getUid(), no))
                                .document(String.format("%s-%s", busStop.getCompany(), busStop.getStop()))
                                .set(map, SetOptions.merge());

                        if (context != null) {
                            Toast.makeText(context, String.format("%s %s", context.getResources().getString(R.string.bookmarked), busStop.getName_tc()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Always deletes from favourite-1, using the same stop-route-bound id the writer builds. With
     * no signed-in user it returns without any callback or toast.
     */
    public void deleteBookmarkRouteStop(Context context, BusRoute busRoute, BusStop busStop, BooleanCallback booleanCallback) {
        if (mAuth.getCurrentUser() == null) return;
        db.collection(String.format("%s/%s/favourite-%d", collectionPath, mAuth.getCurrentUser().getUid(), 1))
                .document(String.format("%s-%s-%s", busStop.getStop(), busRoute.getRoute(), busRoute.getBound()))
                .delete()
                .addOnSuccessListener(aVoid -> {
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                    }

                    if (booleanCallback != null) {
                        booleanCallback.callback(true);
                    }
                })
                .addOnFailureListener(e -> {
                    crashlytics.recordException(e);
                    if (context != null) {
                        Toast.makeText(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                    }

                    if (booleanCallback != null) {
                        booleanCallback.callback(false);
                    }
                });
    }

    /**
     * Unlike deleteBookmarkRouteStop, a signed-out call shows an error toast and reports false;
     * that toast uses the context, so it must be non-null there. The document id matches the
     * company-stop scheme of writeBookmarkStop.
     */
    public void deleteBookmarkStop(Context context, BusStop busStop, BooleanCallback booleanCallback) {
        if (mAuth == null || mAuth.getCurrentUser() == null) {
            Toast.makeText(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();

            if (booleanCallback != null) {
                booleanCallback.callback(false);
            }
        } else {
            db.collection(String.format("%s/%s/favourite-stop-%d", collectionPath, mAuth.getCurrentUser().getUid(), 1))
                    .document(String.format("%s-%s", busStop.getCompany(), busStop.getStop()))
                    .delete()
                    .addOnSuccessListener(aVoid -> {
                        if (context != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
                        }

                        if (booleanCallback != null) {
                            booleanCallback.callback(true);
                        }
                    })
                    .addOnFailureListener(e -> {
                        crashlytics.recordException(e);
                        if (context != null) {
                            Toast.makeText(context, context.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                        }

                        if (booleanCallback != null) {
                            booleanCallback.callback(false);
                        }
                    });
        }
    }

    /**
     * Reads all route-stop bookmarks in favourite-{no} ordered by company, stores their count as
     * route_stop_favourite on the user document, and rebuilds each as a BusFavourite. Embedded
     * joint route and joint stop maps are copied into new objects field by field, company 7 is
     * read as 6, and route and stop details are refreshed from the loaded bus lists when present.
     * With no signed-in user it returns without a callback; a failed read gives null.
     */
    public void getFavouriteBusStopListData(int no, FavouriteListCallback favouriteListCallback) {
        if (mAuth == null || mAuth.getCurrentUser() == null) return;

        db.collection(String.format("%s/%s/favourite-%d", collectionPath, Objects.requireNonNull(mAuth.getCurrentUser()).getUid(), no)).orderBy("company").get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        List<BusFavourite> busList = new ArrayList<>();
                        // The count is written without waiting for its result.
                        setFavouriteTotalNo("route_stop_favourite", task.getResult().size(), res -> {
                        });

                        for (QueryDocumentSnapshot snapshot : task.getResult()) {
                            boolean isGMB = false;
                            BusRoute route = snapshot.toObject(BusRoute.class);
                            if (snapshot.get("joint_route") != null) {
                                HashMap<?,?> map = (HashMap<?, ?>) snapshot.get("joint_route");
                                if(map != null) {
                                    BusRoute r = new BusRoute();

                                    // Each public field of BusRoute whose name is a key in the map
                                    // is set by reflection.
                                    for (java.lang.reflect.Field f : r.getClass().getFields()) {
                                        if (f == null) continue;
                                        if (map != null && map.containsKey(f.getName())) {
                                            try {
                                                // Firestore returns whole numbers as Long, which
                                                // cannot be assigned to these int fields, so they
                                                // are narrowed with toIntExact, which throws past
                                                // the int range. Any field that fails is recorded
                                                // with its name and left at its default.
                                                if (f.getName().equals("td_id") || f.getName().equals("jointStopDistance") || f.getName().equals("historyOrder") || f.getName().equals("company") || f.getName().equals("circularStopSeq")) {
                                                    f.set(r, Math.toIntExact((Long) map.get(f.getName())));
                                                } else {
                                                    f.set(r, map.get(f.getName()));
                                                }
                                            } catch (Exception e) {
                                                crashlytics.setCustomKey("getFavouriteBusStopListData_catch", f.getName());
                                                crashlytics.recordException(e);
                                            }
                                        }
                                    }

                                    // Company is set again after the loop so the 7-to-6 mapping
                                    // applies; e.g. a stored 7 becomes 6.
                                    int company = Math.toIntExact((Long) map.get("company"));
                                    if(company == 7){
                                        company = 6;
                                    }

                                    r.setCompany(company);
                                    route.setJointBusRoute(r);
                                }
                            }else{
                                // For a bookmark without a joint route, company 7 is read as 6 and
                                // the document is marked through isGMB.
                                if(route.company == 7){
                                    route.company = 6;
                                    isGMB = true;
                                }
                            }
                            BusStop stop = snapshot.toObject(BusStop.class);
                            // The bookmark's latitude and longitude fields map onto an
                            // HRStaLocation for the stop.
                            stop.setLatlng(snapshot.toObject(HRStaLocation.class));
                            if (snapshot.get("joint_stop") != null) {
                                HashMap<?,?> map = (HashMap<?, ?>) snapshot.get("joint_stop");
                                if(map != null){
                                    BusStop bs = new BusStop();

                                    // Same reflective copy for the joint stop, except latlng is
                                    // not copied; td_id, stop_seq and company are narrowed from
                                    // Long.
                                    for (java.lang.reflect.Field f : bs.getClass().getFields()) {
                                        if (map != null && f != null && map.containsKey(f.getName())) {
                                            try {
                                                if(!f.getName().equals("latlng")) {
                                                    if (f.getName().equals("td_id") || f.getName().equals("stop_seq") || f.getName().equals("company")) {
                                                        f.set(bs, Math.toIntExact((Long) map.get(f.getName())));
                                                    } else {
                                                        f.set(bs, map.get(f.getName()));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                crashlytics.setCustomKey("getFavouriteBusStopListData_jointRoute_catch", f.getName());
                                                crashlytics.recordException(e);
                                            }
                                        }
                                    }

                                    int company = Math.toIntExact((Long) map.get("company"));
                                    bs.setCompany(company);
                                    stop.setJointBusStop(bs);
                                }
                            }
                            BusFavourite busFavourite = new BusFavourite();

                            List<BusRoute> busRoutes = null;
                            if (Constant.firebaseBuses != null && Constant.firebaseBuses.size() != 0) {
                                // firebaseBuses holds one route list per company; the first
                                // non-empty list whose first route has this company is searched.
                                busRoutes = Constant.firebaseBuses.stream()
                                        .filter(a -> a.size() > 0 && a.get(0).getCompany() == route.company)
                                        .findFirst()
                                        .orElse(null);
                                if (busRoutes != null && busRoutes.size() != 0) {
                                    // Operator precedence makes this: same route and bound, and
                                    // either the company is neither 5 nor 11 or the service types
                                    // match. For example, for company 5 a bookmark with
                                    // service_type 2 only matches the loaded route with
                                    // service_type 2; other companies ignore service type.
                                    BusRoute r = busRoutes.stream()
                                            .filter(a -> a.route.equals(route.route) && a.bound.equals(route.bound) && (
                                                    route.company != 5 && route.company != 11 || a.service_type.equals(route.service_type)))
                                            .findFirst()
                                            .orElse(null);

                                    // When a match is found, names, remarks, fares, journey time,
                                    // joint data and stop list are refreshed from the loaded
                                    // route; with no match the stored values stay.
                                    if (r != null) {
                                        route.dest_tc = r.dest_tc;
                                        route.orig_tc = r.orig_tc;
                                        route.remark_tc = r.remark_tc;
                                        route.dest_en = r.dest_en;
                                        route.jointBusRoute = r.jointBusRoute;
                                        route.jointStopDistance = r.jointStopDistance;
                                        route.fare = r.fare;
                                        route.journeyTime = r.journeyTime;
                                        route.orig_en = r.orig_en;
                                        route.remark_en = r.remark_en;
                                        route.td_id = r.td_id;
                                        route.td_bound = r.td_bound;
                                        route.tdFareStops = r.tdFareStops;
                                        route.busStops = r.busStops;
                                        route.co = r.co;
                                    }
                                }
                            }

                            if (Constant.firebaseStops != null && Constant.firebaseStops.size() != 0) {
                                // With no matching loaded stop, orElse returns the bookmark's own
                                // stop, so the name copy below changes nothing.
                                BusStop s = Constant.firebaseStops.stream()
                                        .filter(a -> (a.company == route.company || (route.company == 7 && a.company == 6)) && a.stop.equals(stop.stop))
                                        .findFirst().orElse(stop);

                                // Only the names are copied; the stop keeps its own id, sequence
                                // and location.
                                stop.name_tc = s.name_tc;
                                stop.name_en = s.name_en;

                                busFavourite.setStop(stop);
                            } else {
                                busFavourite.setStop(stop);
                            }

                            busFavourite.setRoute(route);
                            busList.add(busFavourite);

                            if(isGMB){
                                // change bookmark id
                                writeBookmarkRouteStop(null, route, stop, 1);

                                route.setCompany(7);
                                deleteBookmarkRouteStop(null, route, stop, null);
                                route.setCompany(6);
                            }
                        }
                        favouriteListCallback.callback(busList);
                    } else {
                        favouriteListCallback.callback(null);
                    }
                });
    }

    /**
     * Reads stop bookmarks from favourite-stop-{no}, stores their count as stop_favourite, and
     * returns them with no route. Unlike the route-stop path, a matching loaded stop replaces the
     * bookmark's stop object entirely, location included. With no signed-in user it returns
     * without a callback; a failed read gives null.
     */
    public void getFavouriteStopListData(int no, FavouriteListCallback favouriteListCallback) {
        if (mAuth == null || mAuth.getCurrentUser() == null) return;

        db.collection(String.format("%s/%s/favourite-stop-%d", collectionPath, Objects.requireNonNull(mAuth.getCurrentUser()).getUid(), no)).get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        List<BusFavourite> busList = new ArrayList<>();
                        setFavouriteTotalNo("stop_favourite", task.getResult().size(), res -> {
                        });

                        for (QueryDocumentSnapshot snapshot : task.getResult()) {
                            BusStop stop = snapshot.toObject(BusStop.class);
                            stop.setLatlng(snapshot.toObject(HRStaLocation.class));
                            BusFavourite busFavourite = new BusFavourite();
                            busFavourite.setRoute(null);

                            if (Constant.firebaseStops != null && Constant.firebaseStops.size() != 0) {
                                BusStop s = Constant.firebaseStops.stream()
                                        .filter(a -> (a.company == stop.company || (stop.company == 7 && a.company == 6)) && a.stop.equals(stop.stop))
                                        .findFirst().orElse(stop);
                                busFavourite.setStop(s);
                            } else {
                                busFavourite.setStop(stop);
                            }

                            busList.add(busFavourite);
                        }
                        favouriteListCallback.callback(busList);
                    } else {
                        favouriteListCallback.callback(null);
                    }
                });
    }

    /**
     * Clears one user's stored data: the history, history-stop and start_app_agree fields are
     * removed, is_deleted is set when isUpdate is true, and each document in favourite-1 and
     * favourite-stop-1 is deleted one at a time. A null id falls back to the current user's uid.
     * All writes are started without waiting, so the toast appears before they finish.
     */
    public void deleteAllData(Context context, String id, boolean isUpdate) {
        try {
            if (id == null && (mAuth != null && mAuth.getCurrentUser() != null)) {
                id = mAuth.getCurrentUser().getUid();
            }

            // If id is still null here, any exception document() raises lands in the catch below
            // and is recorded.
            DocumentReference documentReference = db.collection(collectionPath).document(id);
            Map<String, Object> updates = new HashMap<>();
            // FieldValue.delete removes only these fields; the rest of the document stays.
            updates.put("history", FieldValue.delete());
            updates.put("history-stop", FieldValue.delete());
            updates.put("start_app_agree", FieldValue.delete());
            if (isUpdate) {
                updates.put("is_deleted", true);
            }
            documentReference.update(updates);

            // Copied to an effectively final variable so the listeners can use it.
            String finalId = id;
            db.collection(String.format("%s/%s/favourite-%d", collectionPath, id, 1)).get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot snapshot : task.getResult()) {
                                db.collection(String.format("%s/%s/favourite-%d", collectionPath, finalId, 1))
                                        .document(snapshot.getId())
                                        .delete();
                            }
                        }
                    });
            db.collection(String.format("%s/%s/favourite-stop-%d", collectionPath, id, 1)).get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            for (QueryDocumentSnapshot snapshot : task.getResult()) {
                                db.collection(String.format("%s/%s/favourite-stop-%d", collectionPath, finalId, 1))
                                        .document(snapshot.getId())
                                        .delete();
                            }
                        }
                    });

            if (context != null) {
                Toast.makeText(context, context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            crashlytics.recordException(e);
        }
    }

    /**
     * Empty until Remote Config supplies the privacy block.
     */
    public String getPrivacyUrl() {
        if (privacyUrl == null) return "";
        return privacyUrl;
    }

    public String getRouteListUrl() {
        return routeListUrl;
    }

    /**
     * Empty string when nobody is signed in.
     */
    public String getUserId() {
        if (mAuth == null || mAuth.getCurrentUser() == null) return "";

        return mAuth.getCurrentUser().getUid();
    }

    /**
     * Walks the user's provider entries in order and returns the first non-empty display name;
     * empty when signed out or when no provider has one.
     */
    public String getUsername() {
        if (mAuth == null || mAuth.getCurrentUser() == null) return "";

        for (UserInfo profile : mAuth.getCurrentUser().getProviderData()) {
            // Id of the provider (ex: google.com)
            String providerId = profile.getProviderId();

            // UID specific to the provider
            String uid = profile.getUid();

            // Name, email address, and profile photo Url
            String name = profile.getDisplayName();
            String email = profile.getEmail();
            Uri photoUrl = profile.getPhotoUrl();

            if (name != null && !name.equals("")) return name;
        }

        return "";
    }

    /**
     * Mirrors the is_allow_firestore config value, true until that value is read.
     */
    public boolean isAllowFirestore() {
        return isAllowFirestore;
    }

    /**
     * Needs a signed-in user; getCurrentUser is used without a null check.
     */
    public boolean isFirebaseAnonymous() {
        return mAuth.getCurrentUser().isAnonymous();
    }

    /**
     * Merges {column: total} into the user's document and reports the write's outcome; with no
     * signed-in user it reports false. hsResume is called without a null check, so it must be
     * supplied.
     */
    public void setFavouriteTotalNo(String column, int total, BooleanCallback hsResume) {
        Map<String, Object> map = new HashMap<>();
        map.put(column, total);

        if (mAuth != null && mAuth.getCurrentUser() != null) {
            db.collection(collectionPath)
                    .document(mAuth.getCurrentUser().getUid())
                    .set(map, SetOptions.merge())
                    .addOnSuccessListener(r -> hsResume.callback(true))
                    .addOnFailureListener(e -> hsResume.callback(false));
        } else {
            hsResume.callback(false);
        }
    }

    /**
     * Records a searched route: a trimmed copy with the identifying and Chinese origin and
     * destination fields is built for storage, the full route is added to
     * Constant.routeStopHistory when no equal entry is there, and the stored history array is
     * trimmed and extended. Does nothing when signed out or given null.
     */
    public void addSearchRouteStopHistory(BusRoute busRoute) {
        if (mAuth == null || mAuth.getCurrentUser() == null || busRoute == null) return;

        BusRoute temp = new BusRoute();
        temp.setRoute(busRoute.getRoute());
        temp.setBound(busRoute.getBound());
        temp.setService_type(busRoute.getService_type());
        temp.setCompany(busRoute.getCompany());
        temp.setOrig_tc(busRoute.getOrig_tc());
        temp.setDest_tc(busRoute.getDest_tc());
        temp.td_id = busRoute.td_id;
        temp.td_bound = busRoute.td_bound;

        // The in-memory list only gets routes not already present by equals; it is left alone when
        // null.
        if(Constant.routeStopHistory != null){
            BusRoute r = Constant.routeStopHistory.stream()
                    .filter(a -> a.equals(busRoute))
                    .findFirst().orElse(null);
            if(r == null) Constant.routeStopHistory.add(busRoute);
        }

        DocumentReference documentReference = db.collection(collectionPath)
                .document(Objects.requireNonNull(mAuth.getCurrentUser()).getUid());

        // When the stored history holds more than maxFavouriteBusStop entries, its first and so
        // oldest entry is removed by exact value; then arrayUnion appends the new copy only if an
        // equal entry is not already stored. Example with a limit of 10: 10 entries grow to 11; at
        // 11 one is removed and one added, staying at 11.
        getSearchRouteStopHistory((busRoutes, routeHistory) -> {
            if (busRoutes != null && busRoutes.size() > maxFavouriteBusStop) {
                documentReference.update("history", FieldValue.arrayRemove(routeHistory.get(0)));
            }

            documentReference.update("history", FieldValue.arrayUnion(temp));
        });
    }

    /**
     * Reads the history array from the user's document and returns rebuilt BusRoute objects
     * together with the raw stored maps in the same order; the raw maps are what arrayRemove
     * needs, since it removes only exact stored values. The callback gets nulls when signed out or
     * when there is no history field; it is not called when the read fails or the document does
     * not exist.
     */
    public void getSearchRouteStopHistory(BusRouteHistoryListCallback callback) {
        if (mAuth == null || mAuth.getCurrentUser() == null) {
            callback.callback(null, null);
            return;
        }

        DocumentReference documentReference = db.collection(collectionPath)
                .document(Objects.requireNonNull(mAuth.getCurrentUser()).getUid());
        documentReference.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot snapshot = task.getResult();

                if (snapshot.exists()) {
                    List<BusRoute> busRoutes = new ArrayList<>();

                    List<HashMap<?, ?>> routeHistory = (List<HashMap<?, ?>>) snapshot.get("history");
                    if (routeHistory != null) {
                        for (HashMap<?, ?> history : routeHistory) {
                            if (history == null) continue;
                            BusRoute route = new BusRoute();

                            // Same reflective copy as the favourite joint route: int fields are
                            // narrowed from Long, and a field that fails is recorded and skipped.
                            for (java.lang.reflect.Field f : route.getClass().getFields()) {
                                if(f == null) continue;
                                if (history != null && history.containsKey(f.getName())) {
                                    try {
                                        if (f.getName().equals("td_id") || f.getName().equals("jointStopDistance") || f.getName().equals("historyOrder") || f.getName().equals("company") || f.getName().equals("circularStopSeq")) {
                                            f.set(route, Math.toIntExact((Long) history.get(f.getName())));
                                        } else {
                                            f.set(route, history.get(f.getName()));
                                        }
                                    } catch (Exception err) {
                                        crashlytics.setCustomKey("getSearchRouteStopHistory_catch", f.getName());
                                        crashlytics.recordException(err);
                                    }
                                }
                            }

                            // Company is applied again from the map after the loop.
                            route.setCompany(Math.toIntExact((Long) history.get("company")));
                            busRoutes.add(route);
                        }

                        callback.callback(busRoutes, routeHistory);
                    } else {
                        callback.callback(null, null);
                    }
                }
            }
        });
    }

    /**
     * Same trim-then-append flow as route history, on history-stop and limited by
     * maxFavouriteStop; here the full stop object is stored rather than a trimmed copy, and no
     * in-memory list is updated.
     */
    public void addSearchStopHistory(BusStop busStop) {
        if (mAuth == null || mAuth.getCurrentUser() == null) return;

        DocumentReference documentReference = db.collection(collectionPath)
                .document(Objects.requireNonNull(mAuth.getCurrentUser()).getUid());

        getSearchStopHistory((busStops, stopHistory) -> {
            if (busStops != null && busStops.size() > maxFavouriteStop) {
                documentReference.update("history-stop", FieldValue.arrayRemove(stopHistory.get(0)));
            }

            documentReference.update("history-stop", FieldValue.arrayUnion(busStop));
        });
    }

    /**
     * Stop counterpart of getSearchRouteStopHistory, returning rebuilt stops with the raw maps in
     * the same order and following the same callback rules.
     */
    public void getSearchStopHistory(BusStopHistoryListCallback callback) {
        if (mAuth == null || mAuth.getCurrentUser() == null) {
            callback.callback(null, null);
            return;
        }

        DocumentReference documentReference = db.collection(collectionPath)
                .document(Objects.requireNonNull(mAuth.getCurrentUser()).getUid());
        documentReference.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot snapshot = task.getResult();

                if (snapshot.exists()) {
                    List<BusStop> busStops = new ArrayList<>();

                    List<HashMap<?, ?>> stopHistory = (List<HashMap<?, ?>>) snapshot.get("history-stop");
                    if(stopHistory != null) {
                        for (HashMap<?, ?> history : stopHistory) {
                            if (history == null) continue;
                            BusStop stop = new BusStop();

                            for (java.lang.reflect.Field f : stop.getClass().getFields()) {
                                if (history != null && f != null && history.containsKey(f.getName())) {
                                    try {
                                        // latlng is not copied, so rebuilt history stops carry no
                                        // location.
                                        if(!f.getName().equals("latlng")) {
                                            if (f.getName().equals("td_id") || f.getName().equals("stop_seq") || f.getName().equals("company")) {
                                                f.set(stop, Math.toIntExact((Long) history.get(f.getName())));
                                            } else {
                                                f.set(stop, history.get(f.getName()));
                                            }
                                        }
                                    } catch (Exception err) {
                                        crashlytics.setCustomKey("getSearchStopHistory_catch", f.getName());
                                        crashlytics.recordException(err);
                                    }
                                }
                            }

                            stop.setCompany(Math.toIntExact((Long) history.get("company")));
                            busStops.add(stop);
                        }

                        callback.callback(busStops, stopHistory);
                    } else {
                        callback.callback(null, null);
                    }
                }
            }
        });
    }

    /**
     * Applies settings from the user's document to the app: company filter, language, countdown
     * setting and the alert for bookmarks saved without a login. Each setting is only touched when
     * its field exists; nothing happens when signed out, the read fails or the document is
     * missing.
     */
    public void getUserData() {
        if (mAuth == null || mAuth.getCurrentUser() == null) return;

        DocumentReference documentReference = db.collection(collectionPath).document(Objects.requireNonNull(mAuth.getCurrentUser()).getUid());
        documentReference.get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot documentSnapshot = task.getResult();
                        if (documentSnapshot.exists()) {
                            if (documentSnapshot.get("companyFilter") != null) {
                                // Firestore gives numbers as Long; they are narrowed to int into a
                                // new list that replaces Constant.companyFilter.
                                List<Long> companyFilter = (List<Long>) documentSnapshot.get("companyFilter");

                                Constant.companyFilter = new ArrayList<>();
                                if (companyFilter != null) {
                                    for (Long company : companyFilter) {
                                        Constant.companyFilter.add(company.intValue());
                                    }
                                }
                            }

                            if (documentSnapshot.get("language") != null) {
                                String lang = (String) documentSnapshot.get("language");
                                // On a language change the locale is switched and the save times
                                // of the bus lists and of the hr 9 line cache are reset to 0,
                                // which fails their updateTime > 0 check so both reload under the
                                // new language.
                                if (!pref.getString("language", "zh-Hants").equals(lang)) {
                                    Constant.changeLang(lang, mActivity.getResources());

                                    try {
                                        pref.edit()
                                                .putString("language", lang)
                                                .putLong("firebaseBusesUpdateTime", 0)
                                                .putLong(String.format("hrStaUpdateTime-%s", 9), 0)
                                                .apply();
                                    } catch (Exception e) {
                                        crashlytics.recordException(e);
                                    }
                                }
                            }

                            if(documentSnapshot.get("countdown_setting") != null){
                                // The local countdown value, default 1, is overwritten only when
                                // it differs from the stored setting.
                                int countdown = pref.getInt("countdown", 1);
                                int countdownSetting = Math.toIntExact((Long) documentSnapshot.get("countdown_setting"));
                                if(countdown != countdownSetting){
                                    pref.edit().putInt("countdown", countdownSetting).apply();
                                }
                            }

                            int routeStopFavourite = 0, stopFavourite = 0;
                            if (documentSnapshot.get("route_stop_favourite") != null) {
                                routeStopFavourite = Math.toIntExact((Long) documentSnapshot.get("route_stop_favourite"));
                            }
                            if (documentSnapshot.get("stop_favourite") != null) {
                                stopFavourite = Math.toIntExact((Long) documentSnapshot.get("stop_favourite"));
                            }

                            // The alert is raised when either stored favourite count is positive
                            // and checkLoginRequired is true, meaning no user or an anonymous one.
                            Constant.isAlertFavouriteLogin = (routeStopFavourite > 0 || stopFavourite > 0) && checkLoginRequired();
                        }
                    }
                });
    }

    /**
     * Writes a stop's name and position to bus/{company}/stop/{stopId}, replacing any existing
     * document since no merge is used. A stop without a location has nothing to write and is
     * reported as success at once.
     */
    public void addGMBStopLatLng(int company, BusStop busStop, BooleanCallback booleanCallback) {
        if (busStop.getLatlng() == null) {
            booleanCallback.callback(true);
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("stop", busStop.getStop());
        map.put("name_tc", busStop.getName_tc());
        map.put("name_en", busStop.getName_en());
        map.put("latlng", new GeoPoint(busStop.getLatlng().getLatitude(), busStop.getLatlng().getLongitude()));
        map.put("updatedTime", new Date());

        db.collection(String.format("bus/%d/stop", company)).document(busStop.getStop())
                .set(map)
                .addOnSuccessListener(v -> booleanCallback.callback(true))
                .addOnFailureListener(e -> booleanCallback.callback(false));
    }

    /**
     * Reads the latlng GeoPoint from bus/{company}/stop/{stopId}; a missing document gives null,
     * and a failed read makes no callback.
     */
    public void getStopLatLng(int company, String stopId, LocationCallback callback) {
        db.collection(String.format("bus/%d/stop", company)).document(stopId)
                .get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot snapshot = task.getResult();
                        if (snapshot.exists()) {
                            HRStaLocation location = new HRStaLocation();
                            GeoPoint geoPoint = snapshot.getGeoPoint("latlng");
                            location.setLatitude(geoPoint.getLatitude());
                            location.setLongitude(geoPoint.getLongitude());

                            callback.callback(location);
                        } else {
                            callback.callback(null);
                        }
                    }
                });
    }

    /**
     * Company 3's document holds the route data as a string. A JSON error is logged and the
     * callback gets null.
     */
    public void getLrStopList(String route, String direction, BusStopsCallback callback) {
        // Reads the document with id 3 in the bus collection and lets csFactory pick out the stops
        // for one route and direction; a failed read or a missing document gives null.
        db.collection("bus").document(String.valueOf(3)).get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        DocumentSnapshot snapshot = task.getResult();
                        if (snapshot.exists()) {
                            try {
                                List<BusStop> stopList = csFactory.getLrRouteStop(snapshot.getString("data"), route, direction);
                                callback.callback(stopList);
                            } catch (JSONException e) {
                                crashlytics.recordException(e);
                                callback.callback(null);
                            }
                        } else {
                            callback.callback(null);
                        }
                    } else {
                        callback.callback(null);
                    }
                });
    }


    /**
     * Keeps a shared per-route count in the Realtime Database at NextBus/notify-topic/{route},
     * using a server-side increment of plus or minus one so concurrent clients do not overwrite
     * each other, and records this user's state as 1 or 0 in its own document when signed in.
     */
    public void writeCounterToFirebase(String route, boolean isInsert) {
        DatabaseReference databaseReference = mDatabase.child(collectionPath + "/notify-topic/" + route);
        Map<String, Object> map = new HashMap<>();

        if (isInsert) {
            databaseReference.setValue(ServerValue.increment(1));
            map.put("notify-topic/" + route, 1);
        } else {
            databaseReference.setValue(ServerValue.increment(-1));
            map.put("notify-topic/" + route, 0);
        }

        if (mAuth.getCurrentUser() != null) {
            db.collection(collectionPath)
                    .document(mAuth.getCurrentUser().getUid())
                    .set(map, SetOptions.merge());
        }
    }

    /**
     * Marks one joint stop by setting JointBus/{company}/{routeNo}/{direction}/{stopId} to true.
     */
    public void writeJointStopToFirebase(int company, int direction, String routeNo, String stopId) {
        mDatabase.child("JointBus")
                .child(String.valueOf(company))
                .child(routeNo)
                .child(String.valueOf(direction))
                .child(stopId).setValue(true);
    }

    /**
     * Stores the circular stop sequence at
     * CircularRoute/{company}/{routeNo}/{bound}/{serviceType}; getCircularRoute reads it back.
     */
    public void writeCircularRouteStopToFirebase(int company, String routeNo, String bound, String serviceType, int circularStopSeq) {
        mDatabase.child("CircularRoute")
                .child(String.valueOf(company))
                .child(routeNo)
                .child(String.valueOf(bound))
                .child(serviceType).setValue(circularStopSeq);
    }

    /**
     * Merges the filter list into the user's document; nothing is written when signed out.
     */
    public void writeCompanyFilterToFirebase(List<Integer> companyFilter) {
        Map<String, Object> map = new HashMap<>();
        map.put("companyFilter", companyFilter);

        if (mAuth != null && mAuth.getCurrentUser() != null) {
            db.collection(collectionPath)
                    .document(mAuth.getCurrentUser().getUid())
                    .set(map, SetOptions.merge());
        }
    }

    /**
     * Reads the children under JointBus/{company}/{routeNo}, treating company 7 as 6, and returns
     * one BusStop per grandchild: the child key, parsed as an integer, becomes its company and the
     * grandchild key its stop id. A cancelled read gives null.
     */
    public void getJointBusStop(int company, String routeNo, BusStopsCallback stopsCallback) {
        // JointBus STOP
        mDatabase.child("JointBus")
                .child(String.valueOf(company == 7 ? 6 : company))
                .child(routeNo)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        List<BusStop> jointStops = new ArrayList<>();
                        for (DataSnapshot sta1 : snapshot.getChildren()) {
                            String key = sta1.getKey();

                            for (DataSnapshot sta2 : sta1.getChildren()) {
                                // Only an explicit false is skipped; a missing value passes.
                                if (Boolean.FALSE.equals(sta2.getValue(Boolean.class))) continue;
                                BusStop b = new BusStop();

                                b.setCompany(Integer.parseInt(key));
                                b.setStop(sta2.getKey());

                                jointStops.add(b);
                            }
                        }

                        if (stopsCallback != null) {
                            stopsCallback.callback(jointStops);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        if (stopsCallback != null) {
                            stopsCallback.callback(null);
                        }
                    }
                });
    }

    /**
     * Returns the stored circular stop sequence for the service type, or -1 when bound is null, no
     * child matches serviceType, or the read is cancelled. Example: children 1 with 12 and 2 with
     * 15, with serviceType 2, give 15.
     */
    public void getCircularRoute(int company, String routeNo, String bound, String serviceType, IntCallback integerCallback) {
        if(bound == null) {
            integerCallback.callback(-1);
            return;
        }
        mDatabase.child("CircularRoute")
                .child(String.valueOf(company))
                .child(routeNo)
                .child(bound)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        int i = -1;
                        for (DataSnapshot s : snapshot.getChildren()) {
                            if (s == null) continue;
                            String key = s.getKey();

                            if (key != null && key.equals(serviceType)) {
                                i = s.getValue(Integer.class);
                            }
                        }

                        integerCallback.callback(i);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        integerCallback.callback(-1);
                    }
                });
    }

    /**
     * Reads NextBus/dataUpdate/timestamp, the server time that saved bus lists are compared with;
     * a failed read gives 0.
     */
    private void getFirebaseDataUpdateTime(LongCallback longCallback) {
        mDatabase.child(collectionPath)
                .child("dataUpdate")
                .child("timestamp").get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (longCallback != null) {
                            longCallback.callback((Long) task.getResult().getValue());
                        }
                    } else {
                        if (longCallback != null) {
                            longCallback.callback(0L);
                        }
                    }
                });
    }

    /**
     * Reads monthly_pass/timestamp, compared with the save time of cached rail lines; a failed
     * read gives 0.
     */
    private void getHrStaDataUpdateTime(LongCallback longCallback) {
        mDatabase.child("monthly_pass")
                .child("timestamp").get()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        if (longCallback != null) {
                            longCallback.callback((Long) task.getResult().getValue());
                        }
                    } else {
                        if (longCallback != null) {
                            longCallback.callback(0L);
                        }
                    }
                });
    }

    /**
     * Builds ferry timetable data from the TD/Ferry document: the timeTable text is fetched once
     * and kept in ferryTimetableString, and later calls reuse it. A new CloudServiceFactory is
     * made per call. A failed read makes no callback.
     */
    public void getFerryTimeTables(DataGovService dataGovService, BusRoute tempBR, String orig, BusETACallback busETACallback) {
        CloudServiceFactory csFactory = new CloudServiceFactory(mActivity);

        if(ferryTimetableString == null || ferryTimetableString.equals("")) {
            db.collection("TD").document("Ferry").get()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            DocumentSnapshot snapshot = task.getResult();
                            ferryTimetableString = (String) snapshot.get("timeTable");
                            busETACallback.callback(csFactory.getFerryTimetable(dataGovService, ferryTimetableString, tempBR, orig));
                        }
                    });
        }else{
            busETACallback.callback(csFactory.getFerryTimetable(dataGovService, ferryTimetableString, tempBR, orig));
        }
    }


    /**
     * Signs out locally; stored preferences such as firebaseAccount are left as they are.
     */
    public void logoutAccount() {
        if (mAuth != null) {
            mAuth.signOut();
        }
    }

    /**
     * Deletes the signed-in auth user; a failure is recorded and reported as false. On success
     * with a context, the user's Firestore data is cleared and marked deleted by deleteAllData and
     * true is reported; without a context neither step runs. Nothing happens when signed out.
     */
    public void deleteAccount(Context context, BooleanCallback booleanCallback) {
        try {
            if (mAuth != null && mAuth.getCurrentUser() != null) {
                String userId = mAuth.getCurrentUser().getUid();

                mAuth.getCurrentUser().delete().addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        crashlytics.recordException(Objects.requireNonNull(task.getException()));
                        if (booleanCallback != null) {
                            booleanCallback.callback(false);
                        }
                    } else {
                        if (context != null) {
                            deleteAllData(context, userId, true);
                            if (booleanCallback != null) {
                                booleanCallback.callback(true);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            crashlytics.recordException(e);
            if (booleanCallback != null) {
                booleanCallback.callback(false);
            }
        }
    }

    /**
     * True when there is no auth instance, no user, or only an anonymous user.
     */
    public boolean checkLoginRequired() {
        return mAuth == null || mAuth.getCurrentUser() == null || mAuth.getCurrentUser().isAnonymous();
    }

    /**
     * Signs in with the Facebook token, replacing the current user rather than linking to it, and
     * returns the new uid or null on failure; the favourite-login alert is cleared on success.
     */
    public void signInWithFacebook(Activity activity, AccessToken token, StringCallback stringCallback) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(activity, iTask -> {
                    if (iTask.isSuccessful()) {
                        FirebaseUser user = mAuth.getCurrentUser();
                        Constant.isAlertFavouriteLogin = false;

                        stringCallback.callback(user.getUid());
                    } else {
                        stringCallback.callback(null);
                    }
                });
    }

    public void signInWithGoogle(Activity activity, String idToken, StringCallback stringCallback) {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        // An anonymous user is upgraded by linking, which keeps the same uid and its data;
        // otherwise the Google credential signs in directly.
        if (mAuth.getCurrentUser() != null && mAuth.getCurrentUser().isAnonymous()) {
            linkWithProvider(activity, credential, stringCallback);
        } else {
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(activity, iTask -> {
                        if (iTask.isSuccessful()) {
                            FirebaseUser user = mAuth.getCurrentUser();
                            Constant.isAlertFavouriteLogin = false;

                            stringCallback.callback(user.getUid());
                        } else {
                            stringCallback.callback(null);
                        }
                    });
        }
    }


    /**
     * Attaches the credential to the current user; on success the uid is saved again in
     * preferences and returned, on failure null is returned. Returns without a callback when
     * signed out.
     */
    public void linkWithProvider(Activity activity, AuthCredential credential, StringCallback stringCallback) {
        if (mAuth == null || mAuth.getCurrentUser() == null) return;
        mAuth.getCurrentUser()
                .linkWithCredential(credential)
                .addOnCompleteListener(activity, iTask -> {
                    if (iTask.isSuccessful()) {
                        FirebaseUser user = mAuth.getCurrentUser();
                        pref.edit().putString("firebaseAccount", user.getUid()).apply();
                        Constant.isAlertFavouriteLogin = false;

                        stringCallback.callback(user.getUid());
                    } else {
                        stringCallback.callback(null);
                    }
                });
    }

    /**
     * Null when signed out.
     */
    public List<? extends UserInfo> getProviderInfo() {
        if (mAuth == null || mAuth.getCurrentUser() == null) return null;

        return mAuth.getCurrentUser().getProviderData();
    }

    /**
     * Removes the provider with id s from the current user; the result of the request is not
     * observed.
     */
    public void unlinkAccount(String s) {
        if (mAuth == null || mAuth.getCurrentUser() == null) return;

        mAuth.getCurrentUser().unlink(s);
    }

    /**
     * Reports whether reauthentication with the credential succeeded; false when signed out or
     * when an exception is thrown while starting it.
     */
    public void reauthAccount(AuthCredential authCredential, BooleanCallback booleanCallback) {
        try {
            if (mAuth != null && mAuth.getCurrentUser() != null) {
                mAuth.getCurrentUser().reauthenticate(authCredential).addOnCompleteListener(task -> {
                    if (booleanCallback != null) {
                        booleanCallback.callback(task.isSuccessful());
                    }
                });
            } else {
                if (booleanCallback != null) {
                    booleanCallback.callback(false);
                }
            }
        } catch (Exception e) {
            crashlytics.recordException(e);
            if (booleanCallback != null) {
                booleanCallback.callback(false);
            }
        }
    }
}
