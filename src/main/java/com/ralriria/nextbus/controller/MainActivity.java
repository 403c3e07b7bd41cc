package com.ralriria.nextbus.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCustomCredentialOption;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;
import com.ralriria.nextbus.ui.home.HomeFragment;
import com.ralriria.nextbus.ui.notify.NotifyFragment;
import com.ralriria.nextbus.ui.setting.SettingFragment;
import com.ralriria.nextbus.ui.stop.StopFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.auth.TypedWrapper;
import app.callback.TokenCallback;
import app.credential.GoogleIdOptions;
import app.ui.listener.MainActivityTask;
import app.ui.listener.MainDialogListener;
import app.ui.listener.MainLoginListener;
import app.util.ActivityViews;
import app.util2.AppUtils;

/**
 * The host of the five tabs (Home, Stop, Favourite, Notify, Setting). A user who has not agreed
 * to the terms is sent to PromoteActivity first.
 */
public class MainActivity extends AppCompatActivity {

    /** True while a sign-in links a provider to the current account instead of signing in. */
    public static boolean linkAccount = false;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public SharedPreferences preferences;
    public GoogleSignInClient googleSignInClient;
    public ActivityResultLauncher<Intent> signInLauncher;
    /** Set by the first back press; a second one within 2 s closes the app. */
    public boolean pending = false;
    public int selectedTab = R.id.navigation_home;
    /** The HMS page is offered again at most once a day after an answer (pref hms_check_interval). */
    public static final long HMS_CHECK_INTERVAL = 24 * 60 * 60 * 1000L;
    /** One background thread shared by every Credential Manager request. */
    private static final Executor CREDENTIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("nextBus", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("agree", false) && !getIntent().getBooleanExtra("isAgree", false)) {
            startActivity(new Intent(this, PromoteActivity.class).putExtra("isNotAgree", true));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) ActivityViews.findToolbar(this));

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new MainLoginListener(this));

        BottomNavigationView navView = findViewById(R.id.nav_view);
        navView.setOnItemSelectedListener(item -> {
            selectedTab = item.getItemId();
            showTab();
            return true;
        });
        if (savedInstanceState == null) {
            showTab();
        }
        checkAppUpdate();
    }

    /**
     * Remote Config app_update (AppUtils.stopsJson): with force_update set, an installed version code below
     * min_version_code must update or close. hms_only (AppUtils.routesJson): with is_hms_only set, a device without
     * Google Play services is offered hms_check_data.hms_check_url, at most once per HMS_CHECK_INTERVAL.
     */
    public void checkAppUpdate() {
        try {
            JSONObject update = AppUtils.stopsJson;
            if (update != null && update.getBoolean("force_update")
                    && getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < update.getInt("min_version_code")) {
                new AlertDialog.Builder(this).setTitle(R.string.force_update_title).setMessage(R.string.force_update_message)
                        .setPositiveButton(R.string.force_update_go, new MainDialogListener(this, 3))
                        .setNegativeButton(R.string.app_exit, new MainDialogListener(this, 4))
                        .setCancelable(false).show();
                return;
            }
            JSONObject hms = AppUtils.routesJson;
            if (hms != null && hms.getBoolean("is_hms_only") && !AppUtils.isGooglePlayAvailable(this)
                    && System.currentTimeMillis() - preferences.getLong("hms_check_interval", 0) > HMS_CHECK_INTERVAL) {
                new AlertDialog.Builder(this).setTitle(R.string.hms_title).setMessage(R.string.hms_message)
                        .setPositiveButton(R.string.hms_go, new MainDialogListener(this, 1))
                        .setNegativeButton(R.string.hms_later, new MainDialogListener(this, 2))
                        .setCancelable(false).show();
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /** Shows a new fragment of the selected tab, so it loads its data again. */
    public void showTab() {
        Fragment fragment;
        if (selectedTab == R.id.navigation_stop) {
            fragment = new StopFragment();
        } else if (selectedTab == R.id.navigation_favourite) {
            fragment = new FavouriteFragment();
        } else if (selectedTab == R.id.navigation_notify) {
            fragment = new NotifyFragment();
        } else if (selectedTab == R.id.navigation_setting) {
            fragment = new SettingFragment();
        } else {
            fragment = new HomeFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    /** Reloads the shown tab after a data or account change. */
    public void refresh() {
        if (!isFinishing() && !isDestroyed()) {
            showTab();
        }
    }

    /** A credential sign-in or link finished. */
    public void onSignedIn() {
        refresh();
    }

    /** The outcome of a sign-in or link started here. */
    public void onLoginResult() {
        linkAccount = false;
        refresh();
    }

    /**
     * Gets a fresh token of the given provider ("google.com" or "facebook.com"), re-authenticates
     * the signed-in user with it, and hands it (null when none can be had) to the callback.
     */
    public void h(String providerId, TokenCallback callback) {
        if ("facebook.com".equals(providerId)) {
            LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    String token = result.getAccessToken().getToken();
                    reauthenticate(FacebookAuthProvider.getCredential(token), token, callback);
                }

                @Override
                public void onCancel() {
                    callback.onTokenReceived(null);
                }

                @Override
                public void onError(FacebookException error) {
                    callback.onTokenReceived(null);
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
            return;
        }
        googleSignInClient.silentSignIn().addOnCompleteListener(this, task -> {
            String token = task.isSuccessful() && task.getResult() != null ? task.getResult().getIdToken() : null;
            if (token == null) {
                callback.onTokenReceived(null);
            } else {
                reauthenticate(GoogleAuthProvider.getCredential(token, null), token, callback);
            }
        });
    }

    private void reauthenticate(AuthCredential credential, String token, TokenCallback callback) {
        if (AppUtils.languageListener == null) {
            callback.onTokenReceived(null);
            return;
        }
        AppUtils.languageListener.reauthenticate(credential, done -> callback.onTokenReceived(done ? token : null));
    }

    /**
     * A Google sign-in for linking (linkAccount set) or signing in: through Credential Manager
     * where Play services are (TypedWrapper, then SwitchRunnable 14 to 16), else through the
     * older sign-in screen (MainLoginListener), as SplashActivity offers them.
     */
    public void signInWithGoogle() {
        if (AppUtils.isGooglePlayAvailable(this)) {
            GoogleIdOptions options = new GoogleIdOptions(getString(R.string.default_web_client_id));
            GetCredentialRequest request = new GetCredentialRequest(Collections.singletonList(new GetCustomCredentialOption(
                    "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL",
                    options.bundle, options.fallbackBundle, false)));
            CredentialManager.create(this).getCredentialAsync(this, request, null,
                    CREDENTIAL_EXECUTOR, new TypedWrapper(this, 0));
            return;
        }
        signInLauncher.launch(googleSignInClient.getSignInIntent());
    }

    @Override
    public void onBackPressed() {
        if (pending) {
            finish();
            return;
        }
        pending = true;
        Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
        handler.postDelayed(new MainActivityTask(this, 2), 2000);
    }
}
