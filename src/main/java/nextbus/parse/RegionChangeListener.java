/*
 * Handles a region choice. The new region is sent to the Firebase data service if one is
 * registered and written to preferences. Two update times are reset, and the cached stop, route
 * and line lists in AppUtils are cleared. The app then restarts from SplashActivity and the
 * current activity finishes. Mode 0 reads the choice from the pressed item and skips everything
 * but dismissing the dialog when nothing changed. Any other mode applies the region given at
 * construction.
 */
package nextbus.parse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import app.belvario.BusEtaHelper;
import app.util2.AppUtils;

import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.service.FirebaseDataService;

import java.util.HashMap;

public final class RegionChangeListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BusEtaHelper holder;
    public final String region;

    public RegionChangeListener(BusEtaHelper busEtaHelper, String str, int i) {
        this.mode = i;
        this.holder = busEtaHelper;
        this.region = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        BusEtaHelper busEtaHelper = this.holder;
        String str = this.region;
        switch (this.mode) {
            case 0:
                busEtaHelper.getClass();
                // Item 1 maps to "MO", and every other index, including 0, maps to "HK".
                String str2 = which != 1 ? "HK" : "MO";
                // Choosing the region already stored in the region field causes no reload.
                if (!str2.equals(str)) {
                    HashMap map = new HashMap();
                    map.put("region", str2);
                    // The remote save is skipped when no data service is registered, but the local
                    // change still goes ahead.
                    FirebaseDataService firebaseDataService = AppUtils.languageListener;
                    if (firebaseDataService != null) {
                        firebaseDataService.saveUserData(map);
                    }
                    // The helper's prefs field must hold SharedPreferences.
                    SharedPreferences sharedPreferences = (SharedPreferences) busEtaHelper.prefs;
                    // The region and both zeroed update times go into one editor, so they are
                    // applied together.
                    sharedPreferences.edit().putString("region", str2).putLong("firebaseBusesUpdateTime", 0L).putLong("hrStaUpdateTime-9", 0L).apply();
                    // The cached lists are cleared, so the restarted splash screen does not reuse
                    // lists loaded for the old region.
                    AppUtils.stopList = null;
                    AppUtils.routeList = null;
                    AppUtils.lineList = null;
                    Activity activity = (Activity) busEtaHelper.host;
                    activity.startActivity(new Intent(activity, SplashActivity.class));
                    // The current activity finishes, so the screen showing the old region does not
                    // stay behind the new splash screen.
                    activity.finish();
                }
                // The dialog is dismissed whether or not the region changed.
                dialog.dismiss();
                return;
            // This path applies the stored region without comparing it to the current one and does
            // not dismiss the dialog itself.
            default:
                ((SharedPreferences) busEtaHelper.prefs).edit().putString("region", str).apply();
                HashMap hashMap = new HashMap();
                hashMap.put("region", str);
                FirebaseDataService firebaseDataService2 = AppUtils.languageListener;
                if (firebaseDataService2 != null) {
                    firebaseDataService2.saveUserData(hashMap);
                }
                ((SharedPreferences) busEtaHelper.prefs).edit().putString("region", str).putLong("firebaseBusesUpdateTime", 0L).putLong("hrStaUpdateTime-9", 0L).apply();
                AppUtils.stopList = null;
                AppUtils.routeList = null;
                AppUtils.lineList = null;
                Activity activity2 = (Activity) busEtaHelper.host;
                activity2.startActivity(new Intent(activity2, SplashActivity.class));
                activity2.finish();
                return;
        }
    }
}
