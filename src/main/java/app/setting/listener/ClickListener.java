package app.setting.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import app.util2.AppUtils;

/**
 * OK buttons of confirmation dialogs, picked by kind: 0 clears the cached route, stop, rail and
 * holiday data (arg is the SharedPreferences), any other kind starts the prepared Intent in arg
 * from the Activity in owner.
 */
public final class ClickListener implements DialogInterface.OnClickListener {
    private final int kind;
    private final Object owner;
    private final Object arg;

    public ClickListener(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0 -> {
                // With the update times gone, the next load fetches everything again.
                ((SharedPreferences) arg).edit().remove("firebaseBuses").remove("firebaseStops").remove("firebaseBusesUpdateTime")
                        .remove("hrStas-9").remove("hrStaUpdateTime-9").remove("holidayList").remove("holidayListTimestamp").apply();
                AppUtils.routeList = null;
                AppUtils.stopList = null;
                AppUtils.lineList = null;
            }
            default -> ((Activity) owner).startActivity((Intent) arg);
        }
    }
}
