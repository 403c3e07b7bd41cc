/*
 * Handles a tap on one of the splash screen's sign-in choices, with the choice fixed by kind when
 * the listener is made for its SplashActivity. Kind 0 shows the loading dialog and asks Credential
 * Manager for a Google ID token credential. Kind 1 shows it and starts a Facebook login. Kind 2
 * calls proceed. Any other kind launches googleSignInClient's intent through signInLauncher. Kinds
 * 0 and 1 finish later in the TypedWrapper or SupportAdapter callback, not in onClick.
 */
package ui;

import android.view.View;

import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCustomCredentialOption;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.SplashActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.auth.TypedWrapper;
import app.credential.GoogleIdOptions;
import webkit.support.SupportAdapter;

/**
 * The sign-in choices of the splash screen: 0 Google through Credential Manager, 1 Facebook,
 * 2 go on as a guest, 3 the older Google sign-in screen.
 */
public final class SplashClickListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final int kind;

    public SplashClickListener(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Every case returns, so one tap runs a single action.
        switch (kind) {
            case 0:
                activity.showLoadingDialog();
                GoogleIdOptions options = new GoogleIdOptions(activity.getString(R.string.default_web_client_id));
                GetCredentialRequest request = new GetCredentialRequest(Collections.singletonList(new GetCustomCredentialOption(
                        "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL",
                        options.bundle, options.fallbackBundle, false)));
                // getCredentialAsync returns at once, and its result reaches the TypedWrapper on a
                // new single-thread executor, off the main thread.
                CredentialManager.create(activity).getCredentialAsync(activity, request, null,
                        Executors.newSingleThreadExecutor(), new TypedWrapper(activity, 0));
                return;
            case 1:
                activity.showLoadingDialog();
                // The callback is registered before the login starts, so it is in place when the
                // result arrives.
                LoginManager.getInstance().registerCallback(CallbackManager.Factory.create(), new SupportAdapter(activity, 0));
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
                return;
            case 2:
                activity.proceed();
                return;
            default:
                activity.signInLauncher.launch(activity.googleSignInClient.getSignInIntent());
        }
    }
}
