/*
 * Wraps the Firebase services the app uses: the constructor initializes Firebase, installs Play
 * Integrity App Check, reads a monthly pass timestamp from the Realtime Database, fetches Remote
 * Config, requests a messaging token and then signs the user in. Per-user data lives in Firestore
 * under the NextBus collection, keyed by the auth uid, with favourite routes in the favourite-1
 * subcollection and favourite stops in favourite-stop-1. Shared route data such as JointBus and
 * CircularRoute is read from the Realtime Database. Nearly every call starts a Task and hands its
 * result to a listener object, so data arrives after the method returns. Many write methods return
 * without writing or calling back when no user is signed in.
 */
package com.ralriria.nextbus.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.model.HRLine;
import com.ralriria.nextbus.model.HRLineSta;
import com.ralriria.nextbus.model.HRSta;
import rail.HrLineListener;
import app.auth.TypedWrapper;
import app.callback.EtaCallback;
import callback.EtaResultCallback;
import app.callback.StopListCallback;
import app.callback.ItemListCallback;
import app.callback.LoadingListener;
import app.callback.IndexCallback;
import app.callback.TokenCallback;
import app.filter.HomeListCallback;
import app.filter.MultiCallback;
import app.setting.listener.CallbackRouter;
import app.util2.AppUtils;
import favourite.ui.FavouriteResultCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import com.google.gson.Gson;
import nextbus.parse.BusDataParser;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class FirebaseDataService {
    /**
     * Treats a null activity the same as one that is finishing or destroyed, so one check covers
     * all three cases.
     */
    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
    /**
     * Unlike the other service handles this field is not final, and most methods check it for null
     * before use.
     */
    public FirebaseAuth auth;
    public final DatabaseReference database;
    public final FirebaseFirestore firestore;
    public final BusDataParser busHelper;
    public final SharedPreferences prefs;
    public final AppCompatActivity appContext;
    public final Gson gson;
    public final FirebaseCrashlytics crashlytics;
    public final FirebaseRemoteConfig remoteConfig;
    public final String lastUid = "";
    public boolean canFetch = true;
    public long lastSyncTime = 0L;
    /**
     * Compared with the timestamp stored in prefs by loadHrLines to decide whether the cached rail
     * line JSON may be used.
     */
    public long remoteValue = 0L;
    /**
     * When non-empty, loadRouteInfo passes it straight to the parser and skips the Firestore ferry
     * lookup.
     */
    public String cachedUid = "";
    public String cachedToken = "";


    /**
     * The merge write replaces only companyFilter and keeps the other fields of the user's
     * document; with no signed-in user nothing is written and there is no callback.
     */
    public final void saveCompanyFilter(AbstractList<?> companies) {
        Map<String, Object> data = new HashMap<>();
        data.put("companyFilter", companies);
        if (auth != null && auth.getCurrentUser() != null) {
            firestore.collection("NextBus").document(auth.getCurrentUser().getUid()).set(data, SetOptions.merge());
        }
    }


    public ArrayList routeList;
    public ArrayList stopList;


    /**
     * sortLines sorts these two lists and fills line stations from the station list.
     */
    public ArrayList<HRLine> lines = new ArrayList<HRLine>();
    public ArrayList<HRSta> stations = new ArrayList<HRSta>();

    /**
     * Reset to false by loadHrLines just before the two background load threads start.
     */
    public boolean lineLoaded = false;

    public boolean stationLoaded = false;

    public int loadedLineCount = 0;
    public int loadedStationCount = 0;
    public int historyLimit = 10;
    public int favouriteLimit = 10;
    /**
     * Zeroed by signIn before it starts the favourite route and favourite stop queries for a
     * cached uid.
     */
    public int pendingLoads = 0;
    public String configText = "";
    public String configTextEn = "";
    public String configUrl = "";
    public String configVersion = "";
    public String pendingRoute = "";
    public String pendingCompany = "";

    /**
     * FirebaseApp.initializeApp runs first because every getInstance call below needs an
     * initialized default app.
     */
    public FirebaseDataService(final AppCompatActivity context, final boolean fromSettings, com.google.android.material.sidesheet.b_2 favouriteListener) {
        FirebaseApp.initializeApp(context);
        this.appContext = context;
        this.auth = FirebaseAuth.getInstance();
        this.database = FirebaseDatabase.getInstance("https://YOUR-PROJECT-ID-default-rtdb.asia-southeast1.firebasedatabase.app/").getReference();
        this.firestore = FirebaseFirestore.getInstance();
        this.prefs = context.getSharedPreferences("nextBus", 0);


        FirebaseAppCheck appCheck = FirebaseAppCheck.getInstance();


        this.crashlytics = FirebaseCrashlytics.getInstance();

        this.gson = new Gson();
        this.busHelper = new BusDataParser(context);

        // App Check is installed before the first Realtime Database read just below, so that read
        // is the first request sent after the provider is set.
        appCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());

        database.child("monthly_pass").child("timestamp").get().addOnCompleteListener(new com.google.firebase.database.android.e_2(new ConfigSnapshotListener(this, 1), 11));



        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        // Remote Config is fetched from the server at most once every 3600 seconds, so a second
        // start within an hour gets the activated values already held on the device.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
        remoteConfig.setConfigSettingsAsync(configSettings);


        remoteConfig.fetchAndActivate().addOnCompleteListener(context, new com.google.firebase.remoteconfig.internal.b_2(this, fromSettings, favouriteListener)).addOnFailureListener(new MultiCallback(24, this, favouriteListener));

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new ConfigSnapshotListener(this, 2));
        // A uid starting with "huawei-" is treated as an account to carry over: the user document
        // is loaded and signIn gets that uid, which sends it down the favourite reload path
        // instead of the anonymous sign-in path.
        if (auth.getCurrentUser() != null && auth.getCurrentUser().getUid().startsWith("huawei-")) {
            String cachedUid = auth.getCurrentUser().getUid();
            loadUserDoc();
            signIn(context, cachedUid, fromSettings, new com.google.firebase.inappmessaging.internal.l_2(16));
        } else {
            signIn(context, null, fromSettings, null);
        }
    }

    /**
     * Writes true at JointBus/company/route/bound/stop; a null stop returns before any write, and
     * an exception thrown while building or starting the write goes to Crashlytics instead of the
     * caller.
     */
    public final void saveJointBusFlag(int company, String route, String stop, int bound) {
        if (stop == null) {
            return;
        }

        try {
            database.child("JointBus").child(String.valueOf(company))
                    .child(route).child(String.valueOf(bound))
                    .child(stop).setValue(Boolean.TRUE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Same merge write as saveCompanyFilter but with the caller's whole map; nothing happens and
     * no result is reported when there is no signed-in user.
     */
    public final void saveUserData(HashMap<String, Object> data) {
        if (this.auth != null) {
            if (this.auth.getCurrentUser() != null) {
                firestore.collection("NextBus").document(this.auth.getCurrentUser().getUid()).set(data, SetOptions.merge());
                return;
            }
        }
    }

    /**
     * A stop without coordinates reports true to the callback at once and writes nothing.
     * Otherwise the document named by the stop code is fully replaced (set without merge).
     */
    public final void uploadStop(int sta_id, BusStop stop, LoadingListener callback) {

        if (stop.getLatlng() == null) {
            callback.onLoadingChanged(true);
        } else {
            Map<String, Object> data = new HashMap<>();

                data.put("stop", stop.getStop());


            data.put("name_tc", stop.getName_tc());
            data.put("name_en", stop.getName_en());
            data.put("latlng", new GeoPoint(stop.getLatlng().getLatitude(), stop.getLatlng().getLongitude()));
            // updatedTime is the device clock at the moment of the call, not a server timestamp.
            data.put("updatedTime", new Date());

            // For example sta_id 3 gives the collection path "bus/3/stop".
            String path = String.format("bus/%d/stop", sta_id);
            firestore.collection(path).document(stop.getStop()).set(data).addOnSuccessListener(new ResultCompletionListener(callback, 3)).addOnFailureListener(new ResultCompletionListener(callback, 4));
        }
    }

    public final void addFavouriteRoute(BusRoute route) {
        if (this.auth == null) {
            return;
        }

        if (this.auth.getCurrentUser() == null) {
            return;
        }

        if (route == null) {
            return;
        }

        // Only the route's identifying and display fields are copied into a fresh BusRoute, so
        // other data held by the caller's object is not saved.
        BusRoute savedRoute = new BusRoute();
        savedRoute.setRoute(route.getRoute());
        savedRoute.setBound(route.getBound());
        savedRoute.setService_type(route.getService_type());
        savedRoute.setCompany(route.getCompany());
        savedRoute.setOrig_tc(route.getOrig_tc());
        savedRoute.setDest_tc(route.getDest_tc());
        savedRoute.td_id = route.td_id;
        savedRoute.td_bound = route.td_bound;

        int limit = AppUtils.stopLimit;
        // requireNonNull throws NullPointerException if the user signed out after the checks
        // above.
        DocumentReference userDocRef = firestore.collection("NextBus").document(Objects.requireNonNull(auth.getCurrentUser()).getUid());
        com.google.firebase.crashlytics.internal.concurrency.a_2 updateHistory = new com.google.firebase.crashlytics.internal.concurrency.a_2(this, userDocRef, savedRoute, 16);

        if (this.auth != null) {
            if (this.auth.getCurrentUser() != null) {
                DocumentReference docRef = firestore.collection("NextBus").document(Objects.requireNonNull(this.auth.getCurrentUser()).getUid());
                // The user document is read first and its completion is handed to MultiCallback
                // together with the update object built above.
                docRef.get().addOnCompleteListener(new MultiCallback(21, this, updateHistory));
                return;
            }
        }

        updateHistory.b(null, null);
    }


    /**
     * Orders lines by id and each line's stations by order. After that, every station on a line
     * with a null or empty ref gets its name list from the matching entry in stations.
     */
    public final void sortLines() {
        // ArrayList sorting is stable, so lines with equal ids keep their previous relative order.
        lines.sort(Comparator.comparingInt(HRLine::getId));

        int index = 0;
        while (index < lines.size()) {
            // Stations are ordered by their order value before the name lookup, so later
            // index-based access follows the route sequence.
            lines.get(index).stas.sort(Comparator.comparingInt(HRLineSta::getOrder));

            int staIndex = 0;
            while (staIndex < lines.get(index).stas.size()) {
                HRLineSta lineSta = lines.get(index).stas.get(staIndex);
                // Lines without a ref take their station names from the station list
                boolean hasRef = lines.get(index).ref == null || lines.get(index).ref.isEmpty();
                if (hasRef) {
                    // Takes the first station that the CompanyOrIdFilter in mode 2 accepts for
                    // this line station; when none matches, setNameList receives null.
                    HRSta foundStation = (HRSta) stations.stream().filter(new CompanyOrIdFilter(lineSta, 2)).findFirst().orElse(null);
                    lines.get(index).stas.get(staIndex).setNameList(foundStation);
                }

                staIndex++;
            }

            index++;
        }

    }

    /**
     * Returns false only for a signed-in user who is not anonymous; a null auth, no user or an
     * anonymous user all count as guest.
     */
    public final boolean isGuest() {
        boolean isGuest = true;

        if (auth != null) {
            if (auth.getCurrentUser() != null) {
                FirebaseAuth authInstance = auth;
                FirebaseUser currentUser = authInstance.getCurrentUser();
                if (!currentUser.isAnonymous()) {
                    isGuest = false;
                }
            }
        }

        return isGuest;
    }

    /**
     * With no signed-in user this returns without calling the callback at all.
     */
    public final void deleteAccount(final Activity activity, final CallbackRouter callback) {
        try {
            if (this.auth == null || this.auth.getCurrentUser() == null) {
                return;
            }

            // The uid is read before delete starts so the completion listener still has it after
            // the account is gone.
            final String userId = this.auth.getCurrentUser().getUid();

            this.auth.getCurrentUser().delete().addOnCompleteListener(new CallbackRouter(this, callback, activity, userId, 12));
        } catch (Exception e) {
            crashlytics.recordException(e);
            if (callback != null) {
                // Only failures thrown while starting the deletion reach here; the result of the
                // deletion itself is handled by the CallbackRouter listener.
                callback.onLoadingChanged(false);
            }
        }
    }

    public final void deleteUserData(final Activity activity, String userId, boolean markDeleted) {
        FirebaseFirestore firestore = this.firestore;
        try {

            // A null userId falls back to the current user's uid.
            if (userId == null) {
                if (this.auth != null && this.auth.getCurrentUser() != null) {
                    userId = this.auth.getCurrentUser().getUid();
                }
            }

            DocumentReference docRef = firestore.collection("NextBus").document(userId);
            Map<String, Object> data = new HashMap<>();
            // FieldValue.delete removes these fields; update, unlike set, needs the document to
            // exist, and its outcome is not observed here.
            data.put("history", FieldValue.delete());
            data.put("history-stop", FieldValue.delete());
            data.put("start_app_agree", FieldValue.delete());
            if (markDeleted) {
                data.put("is_deleted", true);
            }
            docRef.update(data);

            // For a uid "abc" these become "NextBus/abc/favourite-1" and
            // "NextBus/abc/favourite-stop-1".
            String favouritePath = String.format("%s/%s/favourite-%d", "NextBus", userId, 1);
            String stopPath = String.format("%s/%s/favourite-stop-%d", "NextBus", userId, 1);

            // Both favourite collections are fetched in full and each listener gets the uid, mode
            // 0 for routes and mode 1 for stops.
            firestore.collection(favouritePath).get().addOnCompleteListener(new FavouriteDeleteListener(this, userId, 0));
            firestore.collection(stopPath).get().addOnCompleteListener(new FavouriteDeleteListener(this, userId, 1));
            if (activity != null) {
                // The toast is shown as soon as the requests start, before any of them has
                // finished.
                Toast.makeText(activity, activity.getResources().getString(R.string.delete_account_complete), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            this.crashlytics.recordException(e);
        }
    }

    public final void removeFavouriteStop(BusRoute route, BusStop stop, FavouriteResultCallback callback) {
        if (this.auth.getCurrentUser() == null) {
            return;
        }

        // The delete targets the route favourites collection, favourite-1, not favourite-stop-1.
        String collectionPath = String.format("%s/%s/favourite-%d", "NextBus", this.auth.getCurrentUser().getUid(), 1);
        // The document id joins stop code, route and bound with hyphens, as
        // "<stop>-<route>-<bound>".
        String docId = stop.getStop() + "-" + route.getRoute() + "-" + route.getBound();
        this.firestore.collection(collectionPath).document(docId).delete().addOnSuccessListener(new com.google.firebase.database.android.e_2(callback, 14)).addOnFailureListener(new MultiCallback(25, this, callback));
    }

    public final void checkDataUpdate(final FragmentActivity activity, final HomeListCallback homeCallback, final EtaCallback favCallback, final boolean fromSettings) {
        boolean activityInvalid = (activity == null || activity.isFinishing() || activity.isDestroyed());
        if (activityInvalid) {
            return;
        }

        // The activity is held weakly so the pending read does not keep a closed screen in memory,
        // and the main-looper Handler is passed along for work on the UI thread.
        WeakReference<FragmentActivity> activityRef = new WeakReference<>(activity);
        Handler handler = new Handler(Looper.getMainLooper());
        BusLoadCallback callback = new BusLoadCallback(this, activityRef, fromSettings, homeCallback, favCallback, handler);
        database.child("NextBus").child("dataUpdate").child("timestamp").get().addOnCompleteListener(new com.google.firebase.database.android.e_2(callback, 12));
    }

    public final void loadCircularRoute(int company, String route, String bound, String stop, IndexCallback callback) {
        if (bound == null) {
            // A null bound reports index -1 at once without reading the database.
            callback.onIndexSelected(-1);
            return;
        }

        String path = String.valueOf(company);
        // The single read of CircularRoute/company/route/bound goes to HrLineListener together
        // with the stop to look for.
        database.child("CircularRoute").child(path).child(route).child(bound).addListenerForSingleValueEvent(new HrLineListener(12, stop, callback));
    }

    public final void loadFavouriteRoutes(final StopListCallback callback) {
        if (this.auth != null && this.auth.getCurrentUser() != null) {
            FirebaseFirestore db = this.firestore;
            String collectionPath = String.format("%s/%s/favourite-%d", "NextBus", Objects.requireNonNull(this.auth.getCurrentUser()).getUid(), 1);
            // Results are ordered by company; with no signed-in user neither this method nor
            // loadFavouriteStops ever calls its callback.
            Task<QuerySnapshot> favouriteTask = db.collection(collectionPath).orderBy("company").get();
            favouriteTask.addOnCompleteListener(new FavouriteLoadListener(this, callback, 0));

        }
    }

    public final void loadFavouriteStops(final StopListCallback callback) {
        if (this.auth != null && this.auth.getCurrentUser() != null) {
            FirebaseFirestore db = this.firestore;
            String collectionPath = String.format("%s/%s/favourite-stop-%d", "NextBus", Objects.requireNonNull(this.auth.getCurrentUser()).getUid(), 1);
            Task<QuerySnapshot> favouriteTask = db.collection(collectionPath).get();
            favouriteTask.addOnCompleteListener(new FavouriteLoadListener(this, callback, 1));

        }
    }

    public final void loadRouteInfo(final EtaService service, BusRoute route, final String sort, final EtaResultCallback callback) {
        // A new parser is built for each call instead of using busHelper.
        final BusDataParser helper = new BusDataParser(this.appContext);
        if (this.cachedUid != null) {

            if (!this.cachedUid.isEmpty()) {
                // With a cached uid the result is produced and delivered synchronously, before
                // this method returns.
                callback.onResult(helper.getRouteEtas(service, this.cachedUid, route, sort));
                return;
            }
        }

        // Otherwise the TD/Ferry document is read and TimetableListener receives the same parser,
        // service, route and sort to finish the work.
        firestore.collection("TD").document("Ferry").get().addOnCompleteListener(new TimetableListener(this, callback, helper, service, route, sort, 0));
    }

    public final void loadHrLines(ItemListCallback callback) {
        // For example a stored time of 500 with remoteValue 400 loads the cached JSON, while 400
        // against 400 keeps whatever list is already in memory.
        long lastUpdate = this.prefs.getLong("hrStaUpdateTime-9", 0L);
        // The cached JSON from prefs is used only when its timestamp is positive and newer than
        // remoteValue. It replaces the in-memory AppUtils.lineList.
        if (lastUpdate > 0L && lastUpdate > this.remoteValue) {
            String json = this.prefs.getString("hrStas-9", "");
            List<?> cachedLines = this.gson.fromJson(json, new HRLineListType().getType());
            AppUtils.lineList = cachedLines;
        }

        List<?> cachedLines = AppUtils.lineList;
        if (cachedLines != null) {
            // A list already in memory is returned at once without touching the network.
            callback.onItemsLoaded(cachedLines);
        } else {
            MultiCallback staCallback = new MultiCallback(28, this, callback);

            this.lineLoaded = false;
            this.stationLoaded = false;


            // Both threads share one callback, and the two loaded flags are cleared before they
            // start so neither can read a stale true.
            new Thread(new LoadRunnable(this, staCallback, 0)).start();
            new Thread(new LoadRunnable(this, staCallback, 1)).start();
        }
    }

    public final void loadJointBusRoute(int company, String route, EtaCallback callback) {

        // Company 7 is read from the same node as company 6, so route "X" of company 7 reads
        // JointBus/6/X; saveJointBusFlag writes under the number it is given.
        int path = company == 7 ? 6 : company;
        database.child("JointBus").child(String.valueOf(path)).child(route).addListenerForSingleValueEvent(new TypedWrapper(callback, 15));
    }

    public final void loadUserDoc() {
        if (this.auth != null && this.auth.getCurrentUser() != null) {
            CollectionReference userColl = this.firestore.collection("NextBus");
            String userId = Objects.requireNonNull(this.auth.getCurrentUser()).getUid();
            // The user document completes into ConfigSnapshotListener in mode 0; both the
            // constructor and onSignedIn call this.
            userColl.document(userId).get().addOnCompleteListener(new ConfigSnapshotListener(this, 0));
        }
    }

    public final String getDisplayName() {
        if (this.auth == null || this.auth.getCurrentUser() == null) {
            return "";
        }

        // Returns the first non-empty display name in the order the providers are listed, and an
        // empty string when there is none or no user is signed in.
        for (UserInfo profile : this.auth.getCurrentUser().getProviderData()) {
            String providerId = profile.getProviderId();
            String uid = profile.getUid();
            String displayName = profile.getDisplayName();
            String email = profile.getEmail();
            Uri photoUrl = profile.getPhotoUrl();
            if (displayName != null && !displayName.equals("")) {
                return displayName;
            }
        }

        return "";
    }

    public final void linkCredential(final Activity context, AuthCredential credential, final TokenCallback callback) {
        if (this.auth == null || this.auth.getCurrentUser() == null) {
            return;
        }

        Task<AuthResult> task = this.auth.getCurrentUser().linkWithCredential(credential);
        // The completion listener is bound to the activity, so Play services removes it when the
        // activity stops.
        task.addOnCompleteListener(context, new MultiCallback(22, this, callback)).addOnFailureListener(new com.google.firebase.database.android.e_2(callback, 13));
    }

    public final void onSignedIn(final AppCompatActivity context, final String cachedUid, final boolean updateFirestore, final LoadingListener progressListener) {
        if (this.auth != null) {
            if (this.auth.getCurrentUser() != null) {
                FirebaseUser user = this.auth.getCurrentUser();

                SharedPreferences.Editor editor = this.prefs.edit();
                // The flag and uid are saved both in prefs and in the static AppUtils flag so
                // later reads agree.
                editor.putBoolean("cannotUseFirebase", false);
                editor.putString("firebaseAccount", user.getUid());
                editor.apply();

                AppUtils.cannotUseFirebase = false;

                AppCompatActivity mapActivity = context;

                SharedPreferences prefs = mapActivity.getSharedPreferences("nextBus", 0);

                // This writes the same key to the same "nextBus" prefs file that this.prefs
                // already uses.
                prefs.edit().putBoolean("cannotUseFirebase", false).apply();

                if (updateFirestore) {
                    // A merge write that records the uid, app version, time and, when a cached uid
                    // is present, the old uid as oldUid.
                    HashMap updateData = new HashMap<>();

                    updateData.put("firebaseAccount", user.getUid());


                    Context applicationContext = mapActivity.getApplicationContext();
                    String version = AppUtils.getAppVersion(applicationContext);
                    updateData.put("appVersion", version);

                    updateData.put("updatedTime", new java.util.Date());

                    if (cachedUid != null) {

                        updateData.put("oldUid", cachedUid);

                    }


                    // The Crashlytics user id is set before the Firestore write so later crash
                    // reports carry this uid.
                    this.crashlytics.setUserId(user.getUid());
                    this.firestore.collection("NextBus").document(user.getUid()).set(updateData, SetOptions.merge());
                    this.loadUserDoc();
                }

                if (progressListener != null) {

                    progressListener.onLoadingChanged(false);

                }

                return;
            }
        }


        // Reached only when there is no signed-in user; the listener is still told that loading
        // ended.
        Toast.makeText(context, context.getResources().getString(R.string.sign_in_failed), Toast.LENGTH_SHORT).show();


        if (progressListener != null) {

            progressListener.onLoadingChanged(false);

        }
    }

    public final void copyFieldsFromMap(Serializable target, HashMap<String, Object> source, String errorKey) {
        // getFields returns public fields, inherited ones included, and each is filled only when
        // the map has a key equal to its name.
        Field[] declaredFields = target.getClass().getFields();

        int i = 0;
        while (i < declaredFields.length) {
            Field field = declaredFields[i];
            if (field != null && source.containsKey(field.getName())) {
                try {
                    String fieldName = field.getName();
                    // The latlng field is never copied, and null map values leave the field
                    // unchanged.
                    boolean isLatLng = "latlng".equals(fieldName);
                    if (!isLatLng) {
                        Object value = source.get(fieldName);
                        if (value != null) {
                            Class<?> fieldType = field.getType();
                            // Numbers are converted to the field's declared numeric type
                            if (value instanceof Number) {
                                Number numberValue = (Number) value;
                                // A Long such as 5L can't be set into an int field by reflection,
                                // so it is narrowed with intValue; a Double of 1.5 becomes 1.
                                // Other field types such as short get the raw value, and set then
                                // throws.
                                if (fieldType == Integer.TYPE || fieldType == Integer.class) {
                                    field.set(target, numberValue.intValue());
                                } else if (fieldType == Long.TYPE || fieldType == Long.class) {
                                    field.set(target, numberValue.longValue());
                                } else if (fieldType == Double.TYPE || fieldType == Double.class) {
                                    field.set(target, numberValue.doubleValue());
                                } else if (fieldType == Float.TYPE || fieldType == Float.class) {
                                    field.set(target, numberValue.floatValue());
                                } else {
                                    field.set(target, value);
                                }
                            } else {
                                field.set(target, value);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failing field is recorded under errorKey with its name, and the loop goes
                    // on with the next field.
                    String key = field.getName();
                    FirebaseCrashlytics cr = this.crashlytics;
                    cr.setCustomKey(errorKey, key);
                    cr.recordException(e);
                }
            }

            i++;
        }

    }

    public final void reauthenticate(AuthCredential credential, LoadingListener listener) {
        boolean isAuthenticated = false;
        try {
            if (this.auth != null) {
                if (this.auth.getCurrentUser() != null) {
                    Task<Void> task = this.auth.getCurrentUser().reauthenticate(credential);
                    // With a user present the result is reported by ResultCompletionListener in
                    // mode 0; otherwise false is reported synchronously.
                    task.addOnCompleteListener(new ResultCompletionListener(listener, 0));
                    return;
                }
            }
            listener.onLoadingChanged(isAuthenticated);
        } catch (Exception e) {
            crashlytics.recordException(e);
            listener.onLoadingChanged(isAuthenticated);
        }
    }

    public final void saveIntSetting(String key, int value, LoadingListener callback) {
        // The value is stored under the caller's key in the user's document with merge, leaving
        // other settings in place.
        HashMap saveData = new HashMap<>();
        saveData.put(key, value);


        if (this.auth != null) {
            if (this.auth.getCurrentUser() != null) {
                FirebaseFirestore firestore = this.firestore;
                CollectionReference userCollection = firestore.collection("NextBus");
                DocumentReference userDoc = userCollection.document(this.auth.getCurrentUser().getUid());
                Task<Void> setTask = userDoc.set(saveData, SetOptions.merge());
                // Success goes to mode 1 and failure to mode 2 of ResultCompletionListener; with
                // no user, false is reported at once.
                setTask.addOnSuccessListener(new ResultCompletionListener(callback, 1)).addOnFailureListener(new ResultCompletionListener(callback, 2));
                return;
            }
        }


        callback.onLoadingChanged(false);
    }

    public final void signIn(final AppCompatActivity activity, final String cachedUid, final boolean updateFirestore, final com.google.firebase.inappmessaging.internal.l_2 progressCallback) {
        FirebaseAuth auth = this.auth;
        FirebaseUser currentUser = auth.getCurrentUser();

        // With no user an anonymous account is created, and its completion is bound to the
        // activity and handled by FavouriteCompleteListener.
        if (currentUser == null) {
            Task<AuthResult> task = auth.signInAnonymously();

            task.addOnCompleteListener(activity, new FavouriteCompleteListener(this, activity, updateFirestore, progressCallback)).addOnFailureListener(new com.google.firebase.inappmessaging.internal.l_2(progressCallback, 13));
        } else {
            if (auth.getCurrentUser() != null) {

                if (cachedUid == null) {
                    // An existing user with no cached uid goes straight to onSignedIn, and the
                    // rail lines are then marked as not loaded.
                    this.onSignedIn(activity, null, updateFirestore, progressCallback);
                    AppUtils.linesLoaded = false;
                } else {
                    this.pendingLoads = 0;

                    // With a cached uid both favourite collections are queried at the same time,
                    // each callback getting that uid, so either may finish first.
                    FavouriteQueryCallback routeListener = new FavouriteQueryCallback(this, activity, cachedUid, progressCallback, 0);
                    this.loadFavouriteRoutes(routeListener);

                    FavouriteQueryCallback routeListener2 = new FavouriteQueryCallback(this, activity, cachedUid, progressCallback, 1);
                    this.loadFavouriteStops(routeListener2);

                }


            }
        }
    }

    public final void signInWithGoogle(Activity activity, String idToken, TokenCallback callback) {
        // Only the ID token is used; the access token is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);

        FirebaseAuth auth = this.auth;
        FirebaseUser currentUser = auth.getCurrentUser();

        // An anonymous user is signed out and a delete is requested for it, without waiting for
        // the result, before the Google sign-in starts.
        if (currentUser != null && currentUser.isAnonymous()) {
            auth.signOut();
            currentUser.delete();
        }


        Task<AuthResult> task = auth.signInWithCredential(credential);
        // The sign-in completion is bound to the activity and gets the service, callback and
        // activity.
        task.addOnCompleteListener(activity, new com.google.firebase.crashlytics.internal.concurrency.a_2(this, callback, activity, 15));


    }

    public final void checkFavouriteRoute(final Context context, final BusRoute route, final BusStop stop) {
        // A signed-in user is required; without one requireNonNull throws NullPointerException.
        // The whole favourite-1 collection is fetched and CallbackRouter gets the route, stop and
        // context.
        String collectionPath = String.format("%s/%s/favourite-%d", "NextBus", Objects.requireNonNull(this.auth.getCurrentUser()).getUid(), 1);
        this.firestore.collection(collectionPath).get().addOnCompleteListener(new CallbackRouter(this, route, stop, context, 13));
    }

    public final void checkFavouriteStop(FragmentActivity activity, BusStop stop) {
        // Same precondition as checkFavouriteRoute; the whole favourite-stop-1 collection is
        // fetched for the stop lookup.
        String collectionPath = String.format("%s/%s/favourite-stop-%d", "NextBus", Objects.requireNonNull(this.auth.getCurrentUser()).getUid(), 1);
        Task<QuerySnapshot> lookupTask = this.firestore.collection(collectionPath).get();
        lookupTask.addOnCompleteListener(new com.google.firebase.crashlytics.internal.concurrency.a_2(this, stop, activity, 12));
    }
}
