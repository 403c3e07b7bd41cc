/*
 * Links or removes a sign-in account from the settings screen. When loading ends, onLoadingChanged
 * sets MainActivity.linkAccount. If the fragment holds provider entries, it also hands a provider
 * id and a new callback, built from the same fragment, preferences and view, to the host
 * MainActivity. onTokenReceived reports a null or empty token with an error snackbar. Otherwise it
 * closes the fragment's accounts dialog and asks the data service to delete the account, sending
 * the outcome to CallbackRouter mode 0.
 */
package app.setting.listener;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.ui.setting.SettingFragment;

import app.callback.LoadingListener;
import app.callback.TokenCallback;
import app.filter.FilterPredicate;
import app.util2.AppUtils;

public final class AccountLinkCallback implements LoadingListener, TokenCallback {

    private final SettingFragment fragment;
    private final SharedPreferences preferences;
    private final View view;

    public AccountLinkCallback(SettingFragment fragment, SharedPreferences preferences, View view) {
        this.fragment = fragment;
        this.preferences = preferences;
        this.view = view;
    }

    @Override
    public final void onLoadingChanged(boolean b) {
        // Only a false value acts; true does nothing.
        if (!b) {
            MainActivity.linkAccount = true;
            // With null or empty provider entries nothing is handed on, though linkAccount has
            // already been set.
            if (fragment.items != null && fragment.items.size() > 0) {
                // Google is the default, and any entry matched by FilterPredicate(3) switches to
                // Facebook; e.g. entries [a, b] where only b matches give the Facebook id.
                String provider = GoogleAuthProvider.PROVIDER_ID;
                if (fragment.items.stream()
                        .filter(new FilterPredicate(3))
                        .findFirst()
                        .orElse(null) != null) {
                    provider = FacebookAuthProvider.PROVIDER_ID;
                }
                FragmentActivity activity = fragment.getActivity();
                // A detached fragment has no activity, so the hand-off is skipped; the cast
                // requires the host to be MainActivity.
                if (activity != null) {
                    ((MainActivity) activity).h(provider, new AccountLinkCallback(fragment, preferences, view));
                }
            }
        }
    }

    @Override
    public void onTokenReceived(String s) {
        // Null and the empty string are both treated as failure.
        if (s == null || s.equals("")) {
            Snackbar snackbar = Snackbar.make(
                    fragment.getActivity(),
                    view,
                    fragment.getResources().getString(R.string.f_Error),
                    Snackbar.LENGTH_SHORT
            );
            snackbar.show();
        } else {
            // Closes the accounts dialog that SettingItemClickListener stored on the fragment
            // before the deletion starts.
            if (fragment.alertDialog != null) fragment.alertDialog.dismiss();
            FragmentActivity activity = fragment.getActivity();
            if (AppUtils.languageListener != null) {
                AppUtils.languageListener.deleteAccount(
                        activity,
                        new CallbackRouter(fragment, preferences, activity, null, 0)
                );
            }
        }
    }
}
