/*
 * Splash and sign-in screen. onCreate chooses and applies the UI language, sets up Google sign-in
 * and ads, and resets cached update times when the app version changes. It then either reveals the
 * sign-in layout or schedules the move onward. Shared boolean flags coordinate this. canNavigate
 * lets scheduleMainNavigation post a SplashTask only once, 2 seconds later. stopped gates
 * showContentIfReady, while contentReady and pendingNavigate decide whether that call shows the
 * layout or navigates. onLoginSuccess records a sign-in through AppUtils.languageListener and then
 * calls proceed.
 */
package com.ralriria.nextbus.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.service.FirebaseDataService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.AppUtils;

import app.ui.listener.SplashTask;
import app.ui.listener.SplashSignInListener;
import app.ui.listener.AdsInitListener;
import ui.SplashClickListener;

import nextbus.parse.AdLoadFailureListener;
import nextbus.parse.NativeAdLoader;

public class SplashActivity extends AppCompatActivity {

    public static final int NONE = 0;

    /**
     * Bound to the main looper, so the delayed SplashTask runs on the UI thread. onDestroy clears
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public LinearLayout mainLayout;
    public View loadingView;
    public helper.InitHelper initHelper;
    public AlertDialog loadingDialog;
    public SharedPreferences prefs;
    public GoogleSignInClient googleSignInClient;
    public ActivityResultLauncher<android.content.Intent> signInLauncher;

    /**
     * canNavigate is true until the first scheduleMainNavigation call. stopped is set by onStop
     * and also by showContentIfReady itself, so that method acts at most once until onRestart
     * clears the flag.
     */
    public boolean canNavigate = true, stopped = false, pendingNavigate = false, contentReady = false, loginOnly = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("nextBus", Context.MODE_PRIVATE);
        // An empty value means no language has been saved yet.
        String language = prefs.getString("language", "");
        if (language.isEmpty()) {
            LocaleList list = Resources.getSystem().getConfiguration().getLocales();
            // Only a first system locale that is Chinese in Simplified script picks "zh". That
            // choice is saved and the two update-time keys are reset to 0. Any other locale uses
            // "zh-Hants", which is not saved, so the check repeats on each launch.
            if (!list.isEmpty() && "zh".equals(list.get(0).getLanguage()) && "Hans".equals(list.get(0).getScript())) {
                prefs.edit().putString("language", "zh").putLong("firebaseBusesUpdateTime", 0).putLong("hrStaUpdateTime-9", 0).apply();
                language = "zh";
            } else {
                language = "zh-Hants";
            }
        }
        AppUtils.setLanguage(language, getResources());

        setContentView(R.layout.activity_splash);
        // loginOnly launches show the sign-in layout instead of navigating automatically.
        loginOnly = getIntent().getBooleanExtra("loginOnly", false);
        // Replaces any existing shared listener, which NotifyDetailActivity then reuses instead of
        // creating its own.
        AppUtils.languageListener = new FirebaseDataService(this, true, null);
        // If construction throws, the error is reported to Crashlytics and initHelper stays null.
        try {
            initHelper = new helper.InitHelper(28);
        } catch (Throwable e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            initHelper = null;
        }

        // Sign-in requesting an ID token and the user's email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // region SignIn
        signInLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new SplashSignInListener(this, 2));

        // endregion SignIn
        TemplateView template = findViewById(R.id.template);
        Context context = getApplicationContext();
        MobileAds.initialize(context);
        AdLoader adLoader = new AdLoader.Builder(context, getResources().getString(R.string.native_ad_unit_id))
                .forNativeAd(new NativeAdLoader(template))
                .withAdListener(new AdLoadFailureListener())
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

        mainLayout = findViewById(R.id.mainLayout);
        loadingView = findViewById(R.id.loadingView);
        // Both views stay hidden until showContentIfReady decides what to show.
        mainLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);


        if (!loginOnly) {
            // A guest only sets contentReady, so the later showContentIfReady call reveals the
            // layout. Any other user has navigation scheduled immediately and the layout stays
            // hidden.
            if (AppUtils.languageListener.isGuest()) {
                contentReady = true;
            } else {
                try {
                    if (!loginOnly) {
                        scheduleMainNavigation();
                    } else {
                        pendingNavigate = true;
                    }
                    // Both contentReady and pendingNavigate are false here, so this call only sets
                    // stopped, and the call after the version check then does nothing.
                    showContentIfReady();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText(SplashActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            contentReady = true;
            showContentIfReady();
        }

        String version = AppUtils.getAppVersion(this);
        String lastVersion = prefs.getString("version", null);
        // A first run or any version change resets the buses update time and stores the new
        // version.
        if (lastVersion == null || !lastVersion.equals(version)) {
            prefs.edit().putLong("firebaseBusesUpdateTime", 0).putString("version", version).apply();
            // Moving from a non-6 version to a 6.x version also shows the maintenance notice and
            // clears both agreement flags. For example, "5.9" to "6.0" triggers it, "6.0" to "6.1"
            // does not, and a first run (null) does not.
            if (lastVersion != null && !lastVersion.startsWith("6.") && version.startsWith("6.")) {
                View view = findViewById(android.R.id.content).getRootView();
                Snackbar.make(view, getString(R.string.under_maintenance), Snackbar.LENGTH_LONG)
                        .show();
                prefs.edit().putBoolean("agree", false).putBoolean("isAgree", false).apply();
            }
        } else {
            prefs.edit().putString("version", version).apply();
        }

        showContentIfReady();

        MobileAds.initialize(this, new AdsInitListener());

        ImageView imgGooglePlay = findViewById(R.id.imgGooglePlay);
        // The Google Play button is hidden when the device reports Google Play as unavailable.
        if (AppUtils.isGooglePlayAvailable(getApplicationContext())) {
            imgGooglePlay.setOnClickListener(new SplashClickListener(this, 0));
        } else {
            imgGooglePlay.setVisibility(View.GONE);
        }

        ImageView imgFacebook = findViewById(R.id.imgFacebook);
        imgFacebook.setOnClickListener(new SplashClickListener(this, 1));

        View imgGuest = findViewById(R.id.imgGuest);
        imgGuest.setOnClickListener(new SplashClickListener(this, 2));

        View imgGoogle = findViewById(R.id.imgGoogle);
        imgGoogle.setOnClickListener(new SplashClickListener(this, 3));
    }

    @Override
    public final void onDestroy() {
        // Dropping the pending SplashTask stops navigation from firing after destruction.
        // Dismissing the dialog avoids leaking its window.
        handler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Lets showContentIfReady act again once the activity is visible.
        stopped = false;
        showContentIfReady();
    }

    @Override
    public final void onStop() {
        // Makes showContentIfReady a no-op while the activity is stopped.
        stopped = true;
        super.onStop();
    }

    /**
     * Hides the layout and schedules navigation. If navigation was already scheduled, canNavigate
     * is false and only the hiding takes effect.
     */
    public final void proceed() {
        mainLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        try {
            if (!loginOnly) {
                scheduleMainNavigation();
            } else {
                pendingNavigate = true;
                scheduleMainNavigation();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(SplashActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A Google or Facebook sign-in succeeded: the account is stored and merged into its user
     * document, then the splash goes on.
     */
    public final void onLoginSuccess() {
        AppUtils.languageListener.onSignedIn(this, null, true, null);
        proceed();
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A one-shot: the first call dismisses the dialog and posts SplashTask with a 2000 ms delay.
     * Later calls do nothing, because no shown code sets canNavigate back to true.
     */
    public final void scheduleMainNavigation() {
        if (canNavigate) {
            canNavigate = false;
            dismissLoadingDialog();
            handler.postDelayed(new SplashTask(this, 0), 2000);
        }
    }

    public final void showContentIfReady() {
        // Marking stopped here limits each visible period to one decision, and contentReady takes
        // priority over pendingNavigate.
        if (!stopped) {
            stopped = true;
            if (contentReady) {
                mainLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
            } else if (pendingNavigate) {
                scheduleMainNavigation();
            }
        }
    }

    public final void showLoadingDialog() {
        // The dialog is built once and reused. It is not cancelable, so the back key cannot close
        // it, and the isShowing check prevents showing it twice.
        if (loadingDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.logging_in);
            builder.setMessage(R.string.please_wait);
            builder.setCancelable(false);
            loadingDialog = builder.create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
