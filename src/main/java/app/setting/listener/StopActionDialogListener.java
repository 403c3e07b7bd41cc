/*
 * Handles taps in two dialogs selected by mode, casting the four Object fields per mode. In mode 0
 * (map-app setting) they are the SettingFragment, a view for snackbars, the preferences and the
 * confirmation text; the tapped item plus one is saved locally and, when Firebase is usable,
 * remotely. In every other mode (route-stop menu) they are a BusEtaHelper, the route, the stop and
 * a StopListCallback. There, item 0 passes a one-entry favourite list, item 1 opens the stop in a
 * map app and item 2 loads ETA for that route and stop.
 */
package app.setting.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.model.BusFavourite;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.ui.setting.SettingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.belvario.BusEtaHelper;
import app.callback.StopListCallback;
import app.util2.AppUtils;
import nextbus.parse.LoginRedirectListener;

public final class StopActionDialogListener implements DialogInterface.OnClickListener {

    private final int mode;

    private final Object owner, subject, target, extra;

    public StopActionDialogListener(Object owner, Object subject, Object target, Object extra, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.subject = subject;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0 -> {
                SettingFragment fragment = (SettingFragment) owner;
                View view = (View) subject;
                SharedPreferences preferences = (SharedPreferences) target;
                // Item 1 requires Google Play services; without them a hint is shown and the
                // dialog closes with nothing saved.
                if (i == 1) {
                    if (!AppUtils.isGooglePlayAvailable(fragment.getContext())) {
                        Snackbar.make(
                                fragment.getActivity(),
                                view,
                                fragment.getResources().getString(R.string.accountGPHintMap),
                                Snackbar.LENGTH_LONG
                        ).show();
                        dialogInterface.dismiss();
                        return;
                    }
                }
                // Saved 1-based: item 0 saves 1 and item 2 saves 3, matching the minus one applied
                // when SettingItemClickListener preselects.
                preferences.edit().putInt("map", i + 1).apply();
                // The remote copy is written only when Firebase can be used. Its completion
                // callback is empty, so a failed save goes unnoticed.
                if (!AppUtils.isCannotUseFirebase(fragment.getActivity()) && AppUtils.languageListener != null)
                    AppUtils.languageListener.saveIntSetting("map_setting", i + 1, task -> {
                    });
                // The confirmation text passed as extra is shown even when only the local copy was
                // written.
                Snackbar.make(
                        fragment.getActivity(),
                        view,
                        (String) extra,
                        Snackbar.LENGTH_LONG
                ).show();
                dialogInterface.dismiss();
            }
            default -> {
                BusEtaHelper fragment = (BusEtaHelper) owner;
                // The helper's host is cast to Activity for dialogs, toasts and intents, so it
                // must be one.
                Activity activity = ((Activity) fragment.host);
                BusRoute route = (BusRoute) subject;
                BusStop stop = (BusStop) target;
                switch (i) {
                    case 0 -> {
                        // Guests get a login prompt instead. If isCannotUseFirebase is true or there
                        // is no languageListener, execution falls through to the cannot-download
                        // toast.
                        if (!AppUtils.isCannotUseFirebase(activity)) {
                            if (AppUtils.languageListener != null) {
                                if (AppUtils.languageListener.isGuest()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle(R.string.abNotLogin);
                                    builder.setPositiveButton(R.string.app_loginSetting, new LoginRedirectListener(fragment, 1));
                                    builder.setNegativeButton(R.string.f_Dismiss, new DismissDialogListener(4)).setCancelable(true);
                                    builder.show();
                                    return;
                                }
                                // The callback gets a new list holding one favourite that pairs
                                // this route and stop.
                                ArrayList<BusFavourite> faves = new ArrayList<>();
                                BusFavourite favourite = new BusFavourite();
                                favourite.setRoute(route);
                                favourite.setStop(stop);
                                faves.add(favourite);
                                ((StopListCallback) extra).onStopsLoaded(faves);
                                return;
                            }
                        }
                        Toast.makeText(activity, activity.getResources().getString(R.string.f_cannot_download), Toast.LENGTH_SHORT).show();
                    }
                    case 1 -> {
                        // Without coordinates the map item does nothing.
                        if (stop.getLatlng() != null) {
                            // Locale.ENGLISH keeps a dot as the decimal separator, e.g.
                            // geo:22.300000,114.170000, whatever the device locale.
                            String uri = String.format(Locale.ENGLISH, "geo:%f,%f", stop.getLatlng().getLatitude(), stop.getLatlng().getLongitude());
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            // Without an app for the geo URI startActivity throws; the error is
                            // recorded and a toast is shown.
                            try {
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                Toast.makeText(activity, activity.getResources().getString(R.string.f_Error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Unlike OptionDialogListener item 2, this passes the real route and the
                    // number 3, and the result handler receives the same route and stop.
                    case 2 -> fragment.loadEta(route, stop, 3, x -> fragment.handleResult(x, stop, route));
                }
            }
        }
    }
}
