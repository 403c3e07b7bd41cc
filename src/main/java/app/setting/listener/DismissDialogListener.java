/*
 * Closes a dialog as the mode selects: modes 0 and 1 cancel, so any cancel listener also runs,
 * mode 4 leaves the dialog alone, and every other mode dismisses.
 */
package app.setting.listener;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    private final int mode;

    public DismissDialogListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0, 1 -> dialogInterface.cancel();
            case 2 -> dialogInterface.dismiss();
            case 3 -> dialogInterface.dismiss();
            case 4 -> {
                // Dialog buttons close the dialog on their own
            }
            default -> dialogInterface.dismiss();
        }
    }
}
