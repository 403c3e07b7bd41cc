/*
 * Completes Google sign-in for MainActivity. As the activity-result callback, it turns a picked
 * Google account into an ID token. The static MainActivity.linkAccount flag then decides whether
 * that token is linked to the current user as a credential or used for a fresh sign-in, both
 * through AppUtils.languageListener. A new instance of this class is passed as the completion
 * callback for either call, and its loading and token callbacks both end in onLoginResult.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.controller.MainActivity;

import app.callback.LoadingListener;
import app.callback.TokenCallback;
import app.util2.AppUtils;

public final class MainLoginListener implements ActivityResultCallback, LoadingListener, TokenCallback {
    public final MainActivity activity;

    public MainLoginListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        boolean z = MainActivity.linkAccount;
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        // Cancelled picks or a missing data intent end here silently.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                // getResult(ApiException.class) rethrows a failed sign-in task as ApiException,
                // which the catch below turns into a status-code toast.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    // Both the account and its ID token must be present, since each branch below
                    // needs the token.
                    if (account != null && account.getIdToken() != null) {
                        // Linking needs an AuthCredential built from the ID token; the second
                        // argument (access token) is null.
                        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                        if (MainActivity.linkAccount) {
                            AppUtils.languageListener.linkCredential(mainActivity, credential, new MainLoginListener(mainActivity));
                        } else {
                            // Sign-in passes the raw ID token string instead of a credential
                            // object.
                            AppUtils.languageListener.signInWithGoogle(mainActivity, account.getIdToken(), new MainLoginListener(mainActivity));
                        }
                    } else {
                        Toast.makeText(mainActivity, "無法取得 Google 授權資訊", Toast.LENGTH_SHORT).show();
                    }
                } catch (ApiException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText(mainActivity, "舊版 Google 登入失敗: " + e.getStatusCode(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean z) {
        boolean z2 = MainActivity.linkAccount;
        this.activity.onLoginResult();
    }

    @Override
    public void onTokenReceived(String str) {
        boolean z = MainActivity.linkAccount;
        this.activity.onLoginResult();
    }
}
