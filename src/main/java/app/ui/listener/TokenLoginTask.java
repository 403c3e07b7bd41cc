/*
 * Runnable that starts a Google sign-in on SplashActivity with a given ID token, passing a
 * SplashSignInListener as the callback. Action code 0 signs in directly, trusting that the caller
 * supplied a token; SplashSignInListener only posts this action after checking the token is
 * non-null. Any other code first checks for null, and on null dismisses the loading dialog and
 * shows a toast instead of signing in.
 */
package app.ui.listener;

import android.widget.Toast;

import com.ralriria.nextbus.controller.SplashActivity;

import app.util2.AppUtils;

public final class TokenLoginTask implements Runnable {
    public final int action;
    public final SplashActivity activity;
    public final String idToken;

    public TokenLoginTask(SplashActivity splashActivity, String str, int i) {
        this.action = i;
        this.activity = splashActivity;
        this.idToken = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.idToken;
        SplashActivity splashActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = SplashActivity.NONE;
                splashActivity.getClass();
                // No null check on this path, unlike the default branch below.
                AppUtils.languageListener.signInWithGoogle(splashActivity, str, new SplashSignInListener(splashActivity, 0));
                return;
            default:
                int i2 = SplashActivity.NONE;
                if (str != null) {
                    splashActivity.getClass();
                    // Listener action 1 selects the plain onLoginSuccess path without the token
                    // toast.
                    AppUtils.languageListener.signInWithGoogle(splashActivity, str, new SplashSignInListener(splashActivity, 1));
                    return;
                } else {
                    // A null token ends the flow here, so the loading dialog must be dismissed
                    // explicitly.
                    splashActivity.dismissLoadingDialog();
                    Toast.makeText(splashActivity, "無法取得 Google ID Token", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
