package app.setting.listener;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.ui.setting.SettingFragment;

import app.util2.AppUtils;

/**
 * The settings choice between a countdown and a clock time for ETAs. The choice is stored
 * one-based in prefs "countdown", so item 0 (countdown) saves 1, and in the user document's
 * "countdown_setting", which ConfigSnapshotListener reads back on the next start.
 */
public final class CountdownListener implements DialogInterface.OnClickListener {
    private final SettingFragment fragment;
    private final SharedPreferences prefs;
    private final View view;

    public CountdownListener(SettingFragment fragment, SharedPreferences prefs, View view, int mode) {
        this.fragment = fragment;
        this.prefs = prefs;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        prefs.edit().putInt("countdown", i + 1).apply();
        if (!AppUtils.isCannotUseFirebase(fragment.getActivity()) && AppUtils.languageListener != null)
            AppUtils.languageListener.saveIntSetting("countdown_setting", i + 1, task -> {
            });
        Snackbar.make(fragment.requireActivity(), view, fragment.getString(R.string.saved), Snackbar.LENGTH_SHORT).show();
        dialogInterface.dismiss();
    }
}
