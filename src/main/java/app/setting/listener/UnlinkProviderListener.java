package app.setting.listener;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.ui.setting.SettingFragment;

import app.util2.AppUtils;

public final class UnlinkProviderListener implements DialogInterface.OnClickListener {

    private final View view;
    private final SettingFragment fragment;
    private final int position;

    public UnlinkProviderListener(SettingFragment fragment, int position, View view) {
        this.fragment = fragment;
        this.position = position;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Row 0 of the accounts dialog is Facebook and row 1 is Google, so the position picks the
        // provider. Without a data service or a signed-in list the dialog is only dismissed.
        if (AppUtils.languageListener != null && fragment.items != null) {
            String provider = position == 0 ? FacebookAuthProvider.PROVIDER_ID : GoogleAuthProvider.PROVIDER_ID;
            FirebaseAuth auth = AppUtils.languageListener.auth;
            if (auth != null && auth.getCurrentUser() != null) {
                // The snackbar appears and the accounts dialog closes only once unlinking succeeds.
                auth.getCurrentUser().unlink(provider).addOnSuccessListener(authResult -> {
                    if (!fragment.isAdded()) return;
                    Snackbar snackbar = Snackbar.make(
                            fragment.getActivity(),
                            view,
                            fragment.getResources().getString(R.string.saved),
                            Snackbar.LENGTH_SHORT
                    );
                    snackbar.show();
                    if (fragment.alertDialog != null) fragment.alertDialog.dismiss();
                });
            }
        }
        dialogInterface.dismiss();
    }
}
