/*
 * Dialog button listener that sends the user to SplashActivity in login-only mode from the
 * helper's host activity, then closes the dialog. Every mode value runs the same steps.
 */
package nextbus.parse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.belvario.BusEtaHelper;

import com.ralriria.nextbus.controller.SplashActivity;

public final class LoginRedirectListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BusEtaHelper holder;

    public LoginRedirectListener(BusEtaHelper busEtaHelper, int i) {
        this.mode = i;
        this.holder = busEtaHelper;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                BusEtaHelper busEtaHelper = this.holder;
                busEtaHelper.getClass();
                Intent intent = new Intent();
                // The "loginOnly" extra is set to true on the intent that starts SplashActivity.
                intent.putExtra("loginOnly", true);
                // The helper's host must be an Activity, since it is cast and used both as the
                // intent's package context and to start the screen.
                Activity activity = (Activity) busEtaHelper.host;
                intent.setClass(activity, SplashActivity.class);
                activity.startActivity(intent);
                // The dialog is dismissed only after the new activity has been requested, and this
                // runs whichever button was pressed.
                dialog.dismiss();
                return;
            default:
                BusEtaHelper busEtaHelper2 = this.holder;
                busEtaHelper2.getClass();
                Intent intent2 = new Intent();
                intent2.putExtra("loginOnly", true);
                Activity activity2 = (Activity) busEtaHelper2.host;
                intent2.setClass(activity2, SplashActivity.class);
                activity2.startActivity(intent2);
                dialog.dismiss();
                return;
        }
    }
}
