package app.setting.listener;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FacebookAuthProvider;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.ui.setting.SettingFragment;

import app.filter.FilterPredicate;
import app.ui.listener.MainLoginListener;
import app.util2.AppUtils;

/**
 * Taps on a row of the accounts dialog: row 0 is Facebook, row 1 is Google. A linked provider is
 * offered for unlinking; an unlinked one is linked to the signed-in account through MainActivity.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final SettingFragment fragment;
    private final View view;

    public ListItemClickListener(SettingFragment fragment, View view, int mode) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        if (fragment.items != null && fragment.items.stream().anyMatch(new FilterPredicate(position == 0 ? 4 : 5))) {
            new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.hrEtaChange)
                    .setPositiveButton(R.string.action_ok, new UnlinkProviderListener(fragment, position, view))
                    .setNegativeButton(R.string.action_cancel, new DismissDialogListener(4)).show();
            return;
        }
        MainActivity activity = (MainActivity) fragment.requireActivity();
        if (position == 0) {
            // Facebook links with the token of a Facebook login (MainActivity.h).
            activity.h(FacebookAuthProvider.PROVIDER_ID, token -> {
                if (token != null && AppUtils.languageListener != null) {
                    AppUtils.languageListener.linkCredential(activity, FacebookAuthProvider.getCredential(token), new MainLoginListener(activity));
                } else {
                    Snackbar.make(activity, view, activity.getString(R.string.f_Error), Snackbar.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The picked Google account is linked (SwitchRunnable 14, MainLoginListener) while linkAccount is set.
        MainActivity.linkAccount = true;
        activity.signInWithGoogle();
    }
}
