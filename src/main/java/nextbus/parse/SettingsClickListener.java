/*
 * Click listener that either opens the region dialog or, for any mode other than 0, opens the
 * system app-details settings screen for this app.
 */
package nextbus.parse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.belvario.BusEtaHelper;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final BusEtaHelper holder;

    public SettingsClickListener(BusEtaHelper busEtaHelper, int i) {
        this.mode = i;
        this.holder = busEtaHelper;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                this.holder.showRegionDialog();
                return;
            default:
                BusEtaHelper busEtaHelper = this.holder;
                busEtaHelper.getClass();
                Intent intent = new Intent();
                // The app-details settings action takes a "package" URI naming the app, such as
                // package:<package name>.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The helper's host must be an Activity, since it supplies both the package name
                // and the context that starts the settings screen.
                Activity activity = (Activity) busEtaHelper.host;
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                return;
        }
    }
}
