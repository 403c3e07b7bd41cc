package app.setting.listener;

import android.content.Context;
import android.content.DialogInterface;

import com.google.firebase.auth.FirebaseAuth;
import com.ralriria.nextbus.ui.setting.SettingFragment;

import app.util2.AppUtils;

/**
 * The OK button of the delete-account confirmation: reads the signed-in user's providers and
 * starts the re-authentication that AccountLinkCallback turns into the deletion.
 */
public final class SettingDialogListener implements DialogInterface.OnClickListener {
    private final SettingFragment fragment;

    public SettingDialogListener(SettingFragment fragment, int mode) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        FirebaseAuth auth = AppUtils.languageListener != null ? AppUtils.languageListener.auth : null;
        fragment.items = auth != null && auth.getCurrentUser() != null ? auth.getCurrentUser().getProviderData() : null;
        new AccountLinkCallback(fragment, fragment.requireActivity().getSharedPreferences("nextBus", Context.MODE_PRIVATE), fragment.requireView())
                .onLoadingChanged(false);
    }
}
