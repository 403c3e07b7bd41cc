/*
 * Handles two settings buttons by mode. Mode 0 restarts at SplashActivity and finishes the current
 * activity. Any other mode asks for confirmation before deleting the account: the positive button
 * hands off to SettingDialogListener mode 0, and the negative button does nothing beyond the
 * closing the dialog does on its own.
 */
package app.setting.listener;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.ui.setting.SettingFragment;

public final class FragmentClickListener implements View.OnClickListener {

    private final SettingFragment fragment;
    private final int mode;

    public FragmentClickListener(SettingFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0 -> {
                fragment.startActivity(new Intent(fragment.getActivity(), SplashActivity.class));
                // getActivity is called with no null check, so the fragment must still be attached
                // when the button is tapped.
                fragment.getActivity().finish();
            }
            default -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setTitle(R.string.delete_account_confirm);
                builder.setPositiveButton(R.string.confirm, new SettingDialogListener(fragment, 0));
                builder.setNegativeButton(R.string.cancel, new DismissDialogListener(4));
                builder.setCancelable(true);
                builder.show();
            }
        }
    }
}
