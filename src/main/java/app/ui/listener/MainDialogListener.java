/*
 * Click listener for MainActivity dialogs, with the behaviour picked by an action code. Code 0
 * restarts the flow at SplashActivity. Codes 1 and 2 record the current time under
 * "hms_check_interval" in the activity's preferences, and code 1 also opens a link. Code 3 opens
 * an update link and closes the activity. Any other code just finishes it. The links are read from
 * the static JSON objects in AppUtils.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.controller.MainActivity;
import com.ralriria.nextbus.controller.SplashActivity;

import org.json.JSONException;

import app.util2.AppUtils;

public final class MainDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MainDialogListener(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                boolean z = MainActivity.linkAccount;
                mainActivity.getClass();
                // SplashActivity is started before finish(), so the user lands on the splash
                // screen instead of returning to a previous screen.
                mainActivity.startActivity(new Intent(mainActivity, SplashActivity.class));
                mainActivity.finish();
                dialogInterface.dismiss();
                return;
            case 1:
                // The timestamp is saved before the URL lookup, so it is recorded even when the
                // JSON lacks "hms_check_data" or "hms_check_url" and the link never opens.
                mainActivity.preferences.edit().putLong("hms_check_interval", System.currentTimeMillis()).apply();
                try {
                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppUtils.routesJson.getJSONObject("hms_check_data").getString("hms_check_url"))));
                    return;
                } catch (JSONException e) {
                    // A missing or malformed JSON entry is reported to Crashlytics and the dialog
                    // is left as is.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                }
            case 2:
                // Dismiss-style choice: only the time is recorded, with no navigation.
                mainActivity.preferences.edit().putLong("hms_check_interval", System.currentTimeMillis()).apply();
                return;
            case 3:
                boolean z2 = MainActivity.linkAccount;
                mainActivity.getClass();
                try {
                    // The URL comes from AppUtils.stopsJson, not routesJson as in code 1.
                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AppUtils.stopsJson.getString("force_update_url"))));
                    mainActivity.finish();
                } catch (JSONException e2) {
                    FirebaseCrashlytics.getInstance().recordException(e2);
                    // finish() runs on both paths, so the activity closes even when the update
                    // link cannot be read.
                    mainActivity.finish();
                }
                dialogInterface.dismiss();
                return;
            default:
                boolean z3 = MainActivity.linkAccount;
                mainActivity.finish();
                return;
        }
    }
}
