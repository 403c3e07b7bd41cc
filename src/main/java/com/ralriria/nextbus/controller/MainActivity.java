package com.ralriria.nextbus.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.ui.favourite.FavouriteFragment;
import com.ralriria.nextbus.ui.home.HomeFragment;
import com.ralriria.nextbus.ui.notify.NotifyFragment;
import com.ralriria.nextbus.ui.setting.SettingFragment;
import com.ralriria.nextbus.ui.stop.StopFragment;

import app.callback.TokenCallback;
import app.ui.listener.MainActivityTask;
import app.ui.listener.MainLoginListener;
import app.util.ActivityViews;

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
     * Gets a fresh token of the given provider ("google.com" or "facebook.com") for a
     * re-authentication, and hands it (null when none can be had) to the callback.
     */
    public void h(String providerId, TokenCallback callback) {
        if ("facebook.com".equals(providerId)) {
            com.facebook.AccessToken token = com.facebook.AccessToken.getCurrentAccessToken();
            callback.onTokenReceived(token == null ? null : token.getToken());
            return;
        }
        googleSignInClient.silentSignIn().addOnCompleteListener(this, task ->
                callback.onTokenReceived(task.isSuccessful() && task.getResult() != null ? task.getResult().getIdToken() : null));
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
