/*
 * Handles taps in single-choice dialogs, casting owner, selection and target to different types
 * per mode. In mode 0 (language picker) they are the SettingFragment, the current language code
 * and the SharedPreferences. In every other mode (bus-stop action menu) they are a BusEtaHelper
 * whose host is an Activity, a BusStopListener and the BusStop. There, item 0 passes the stop on,
 * item 1 opens it in a map app and item 2 loads ETA with a temporary route.
 */
package app.setting.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.model.BusRoute;
import com.ralriria.nextbus.model.BusStop;
import com.ralriria.nextbus.ui.setting.SettingFragment;

import java.util.Locale;

import app.belvario.BusEtaHelper;
import app.callback.BusStopListener;
import app.util2.AppUtils;
import nextbus.parse.LoginRedirectListener;

public final class OptionDialogListener implements DialogInterface.OnClickListener {

    private final int mode;

    private final Object owner, selection, target;

    public OptionDialogListener(Object owner, Object selection, Object target, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.selection = selection;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0 -> {
                SettingFragment fragment = (SettingFragment) owner;
                String language = "zh-Hants";
                // Item 0 maps to "zh-Hants" and any other item to "zh", the reverse of how
                // SettingItemClickListener preselects; e.g. i = 1 gives "zh".
                if ((i + 1) != 1) {
                    language = "zh";
                }
                // Choosing the language already in use only closes the dialog. A change applies
                // the locale, saves it, zeroes both stored update times and relaunches
                // SplashActivity, finishing the current activity.
                if (!((String) selection).equals(language)) {
                    AppUtils.setLanguage(language, fragment.getResources());
                    ((SharedPreferences) target).edit().putString("language", language).putLong("firebaseBusesUpdateTime", 0).putLong("hrStaUpdateTime-9", 0).apply();
                    fragment.startActivity(new Intent(fragment.getActivity(), SplashActivity.class));
                    fragment.requireActivity().finish();
                }
                dialogInterface.dismiss();
            }
            default -> {
                BusEtaHelper busEtaHelper = (BusEtaHelper) owner;
                Activity activity = ((Activity) busEtaHelper.host);
                BusStop stop = (BusStop) target;
                switch (i) {
                    case 0 -> {
                        // Firebase must be usable and the data service present; if either check
                        // fails, control drops to the cannot-download toast.
                        if (!AppUtils.isCannotUseFirebase(activity)) {
                            if (AppUtils.languageListener != null) {
                                // Guests get a login prompt instead, and the return keeps the
                                // toast from also appearing.
                                if (AppUtils.languageListener.isGuest()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setTitle(R.string.abNotLogin);
                                    builder.setPositiveButton(R.string.app_loginSetting, new LoginRedirectListener(busEtaHelper, 0));
                                    builder.setNegativeButton(R.string.f_Dismiss, new DismissDialogListener(4)).setCancelable(true);
                                    builder.show();
                                    return;
                                }
                                ((BusStopListener) selection).onStopSelected(stop);
                                return;
                            }
                        }
                        Toast.makeText(activity, activity.getResources().getString(R.string.f_cannot_download), Toast.LENGTH_SHORT).show();
                    }
                    case 1 -> {
                        // A stop without coordinates makes this item do nothing.
                        if (stop.getLatlng() != null) {
                            // Locale.ENGLISH keeps the decimal point a dot whatever the device
                            // locale, so %f gives e.g. geo:22.300000,114.170000.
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
                    case 2 -> {
                        // The temporary route carries only the stop's company and the route "*";
                        // for company 1 the stop's via route and colour are also copied.
                        BusRoute tempRoute = new BusRoute();
                        tempRoute.setCompany(stop.getCompany());
                        tempRoute.setRoute("*");
                        if (stop.getCompany() == 1) {
                            tempRoute.setCo(stop.getViaRoute());
                            tempRoute.colour = stop.getRouteColour();
                        }
                        busEtaHelper.loadEta(tempRoute, stop, 999999, x -> busEtaHelper.handleResult(x, stop, tempRoute));
                    }
                }
            }
        }
    }
}
