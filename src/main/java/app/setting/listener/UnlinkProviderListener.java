package app.setting.listener;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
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
        // Items are offset by one, so position p reads items[p + 1]. The size check keeps get() in
        // range, e.g. size 3 allows position 0 or 1. If it fails, the dialog is only dismissed.
        if (AppUtils.languageListener != null && fragment.items != null && fragment.items.size() > position + 1) {
            String provider = fragment.items.get(position + 1).getProviderId();
            FirebaseAuth auth = AppUtils.languageListener.auth;
            if (auth != null && auth.getCurrentUser() != null) {
                // Unlinking is started without waiting for its result, so the snackbar appears
                // whether or not it succeeds.
                auth.getCurrentUser().unlink(provider);
            }
            Snackbar snackbar = Snackbar.make(
                    fragment.getActivity(),
                    view,
                    fragment.getResources().getString(2131952096),
                    Snackbar.LENGTH_SHORT
            );
            snackbar.show();
            if (fragment.alertDialog != null) fragment.alertDialog.dismiss();
        }
        dialogInterface.dismiss();
    }
}
