/*
 * Click listener for the consent dialog in PromoteActivity. Action code 0 stores agreement and
 * moves on to MainActivity. Any other code closes the app's task.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.PromoteActivity;

public final class PromoteDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final PromoteActivity activity;

    public PromoteDialogListener(PromoteActivity promoteActivity, int i) {
        this.action = i;
        this.activity = promoteActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PromoteActivity promoteActivity = this.activity;
        switch (this.action) {
            case 0:
                int i2 = PromoteActivity.pageCount;
                // agree=true is written to the "nextBus" preferences before MainActivity starts;
                // apply() stores it asynchronously.
                promoteActivity.getSharedPreferences("nextBus", 0).edit().putBoolean("agree", true).apply();
                Intent intent = new Intent();
                intent.putExtra("isAgree", true);
                intent.setClass(promoteActivity, MainActivity.class);
                promoteActivity.startActivity(intent);
                promoteActivity.finish();
                return;
            default:
                int i3 = PromoteActivity.pageCount;
                // finishAffinity closes this activity and every activity below it in the same task
                // that shares its affinity.
                promoteActivity.finishAffinity();
                return;
        }
    }
}
