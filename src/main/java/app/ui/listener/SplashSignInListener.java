/*
 * Drives the older Google sign-in flow on SplashActivity. As the activity-result callback, it
 * pulls an ID token from the returned account and posts a TokenLoginTask with action 0 to the
 * activity's handler. That task signs in with the token and passes a new instance of this class as
 * the token callback. Every failure path dismisses the loading dialog and shows a toast, while a
 * successful token hand-off leaves the dialog open. The action code matters only in
 * onTokenReceived.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.controller.SplashActivity;

import app.callback.TokenCallback;

public final class SplashSignInListener implements ActivityResultCallback, TokenCallback {
    /**
     * Read only by onTokenReceived; TokenLoginTask sets 0 for its action-0 path and 1 for any
     * other action.
     */
    public final int action;
    public final SplashActivity activity;

    public SplashSignInListener(SplashActivity splashActivity, int i) {
        this.action = i;
        this.activity = splashActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        int i2 = SplashActivity.NONE;
        SplashActivity splashActivity = this.activity;
        splashActivity.getClass();
        // Only RESULT_OK with data goes on; every other outcome falls through to the result-code
        // toast.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if (account != null && account.getIdToken() != null) {
                        String idToken = account.getIdToken();
                        // Sign-in is posted to the handler instead of called directly; the method
                        // returns without dismissing the loading dialog.
                        splashActivity.handler.post(new TokenLoginTask(splashActivity, idToken, 0));
                        return;
                    }
                    // Reached when the account or its token is null; a toast tells the user no
                    // authorization data was obtained.
                    splashActivity.dismissLoadingDialog();
                    Toast.makeText(splashActivity, "無法取得 Google 授權資訊", Toast.LENGTH_SHORT).show();
                    return;
                } catch (ApiException e) {
                    // The dialog is dismissed first, then the error is reported to Crashlytics
                    // along with its status code.
                    splashActivity.dismissLoadingDialog();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText(splashActivity, "舊版 Google 登入失敗: " + e.getStatusCode(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Covers cancellation, non-OK codes and a missing data intent, showing the raw result code
        // before the dialog is dismissed.
        Toast.makeText(splashActivity, "舊版 Google 登入 result code: " + result.getResultCode(), Toast.LENGTH_SHORT).show();
        splashActivity.dismissLoadingDialog();
    }

    @Override
    public void onTokenReceived(String str) {
        SplashActivity splashActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = SplashActivity.NONE;
                splashActivity.getClass();
                // Action 0 shows the received string in a toast before continuing; other actions
                // go straight to onLoginSuccess.
                Toast.makeText(splashActivity, "signInWithGoogle " + str, Toast.LENGTH_SHORT).show();
                splashActivity.onLoginSuccess();
                return;
            default:
                int i2 = SplashActivity.NONE;
                splashActivity.onLoginSuccess();
                return;
        }
    }
}
