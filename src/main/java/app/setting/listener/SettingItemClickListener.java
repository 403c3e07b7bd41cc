/*
 * Dispatches taps on the settings list by row position. Each row opens a screen, dialog or intent
 * built from the fragment, its root view, the preferences and the data service in
 * AppUtils.languageListener. Rows 5 and 6 store 1-based values but show 0-based checked items, and
 * their taps go to CountdownListener and StopActionDialogListener; row 3 uses
 * OptionDialogListener. Rows 1 and 9 sign a web URL with an MD5 token before opening
 * NextBusInfoWebActivity. Positions with no case do nothing.
 */
package app.setting.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.PromoteActivity;
import com.ralriria.nextbus.controller.SplashActivity;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoWebActivity;
import com.ralriria.nextbus.ui.setting.SettingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.belvario.BusEtaHelper;
import app.filter.FilterPredicate;
import app.util2.AppUtils;

public final class SettingItemClickListener implements AdapterView.OnItemClickListener {

    private final SettingFragment fragment;
    private final View view;
    private final SharedPreferences prefs;
    private final TextView textView;
    /**
     * Time value mixed into the web tokens of rows 1 and 9; it is joined as text, so a null shows
     * as "null".
     */
    private final Long timestamp;

    public SettingItemClickListener(SettingFragment fragment, View view, SharedPreferences prefs, TextView textView, Long timestamp) {
        this.fragment = fragment;
        this.view = view;
        this.prefs = prefs;
        this.textView = textView;
        this.timestamp = timestamp;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View itemView, int i, long l) {
        // Case 1 comes last but is matched by value like the others; a position with no case, such
        // as 10, is ignored.
        switch (i) {
            case 0 -> {
                Intent promoteIntent = new Intent();
                promoteIntent.putExtra("isNotAgree", false);
                promoteIntent.putExtra("isFromSetting", true);
                promoteIntent.setClass(fragment.getActivity(), PromoteActivity.class);
                fragment.startActivity(promoteIntent);
            }
            case 2 -> {
                // Without the data service the accounts dialog cannot be built, so the app
                // restarts at SplashActivity instead.
                if (AppUtils.languageListener != null) {
                    AppUtils.languageListener.getDisplayName();
                    GridView gridView = new GridView(fragment.getActivity());
                    final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    builder.setTitle(fragment.getResources().getString(R.string.isLogin));
                    builder.setView(gridView);
                    FragmentActivity activity = fragment.getActivity();
                    if (AppUtils.languageListener != null) {
                        // fragment.items is refreshed from the signed-in user's provider entries,
                        // or set to null when there is no auth or no user; AccountLinkCallback and
                        // UnlinkProviderListener read it later.
                        FirebaseAuth auth = AppUtils.languageListener.auth;
                        fragment.items = auth != null && auth.getCurrentUser() != null
                                ? auth.getCurrentUser().getProviderData()
                                : null;
                    }
                    List<HashMap<String, Object>> items = new ArrayList<>();

                    // With no entries the grid is empty; otherwise it always has two rows,
                    // Facebook at position 0 and Google at position 1, the order
                    // UnlinkProviderListener relies on.
                    if (fragment.items != null) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("logo", R.drawable.ic_login_facebook);
                        UserInfo providerData = (UserInfo) fragment.items.stream().filter(new FilterPredicate(4)).findFirst().orElse(null);
                        // Status is the matched entry's display name, or empty when
                        // FilterPredicate(4) matches nothing.
                        map.put("status", providerData != null ? providerData.getDisplayName() : "");
                        map.put("narrow", fragment.requireActivity().getResources().getString(R.string.hrEtaChange));
                        items.add(map);

                        HashMap<String, Object> map1 = new HashMap<>();
                        map1.put("logo", R.drawable.logo_google);
                        UserInfo tempProviderData = (UserInfo) fragment.items.stream().filter(new FilterPredicate(5)).findFirst().orElse(null);
                        // The Google row shows the display name. It falls back to the email when
                        // that name is empty, and shows empty when there is no match or the name
                        // is null.
                        if (tempProviderData != null && tempProviderData.getDisplayName() != null) {
                            map1.put("status", tempProviderData.getDisplayName().isEmpty()
                                    ? tempProviderData.getEmail()
                                    : tempProviderData.getDisplayName());
                        } else {
                            map1.put("status", "");
                        }
                        // Without Google Play the Google row gets no "narrow" entry.
                        if (AppUtils.isGooglePlayAvailable(fragment.getContext())) {
                            map1.put("narrow", fragment.requireActivity().getResources().getString(R.string.hrEtaChange));
                        }
                        items.add(map1);
                    }

                    // Keys in from pair by index with the view ids in to, so "logo" fills
                    // f_login_logo; both arrays must keep the same order.
                    final String[] from = new String[]{"logo", "status", "narrow"};
                    final int[] to = new int[]{R.id.f_login_logo, R.id.f_login_status, R.id.f_login_narrow};
                    gridView.setAdapter(
                            new SimpleAdapter(activity, items, R.layout.f_login, from, to)
                    );
                    // Row taps go to ListItemClickListener mode 1 with the fragment and root view.
                    gridView.setOnItemClickListener(new ListItemClickListener(fragment, view, 1));
                    builder.setNegativeButton(R.string.app_g_Cancel, new DismissDialogListener(0));
                    // The shown dialog is kept on the fragment so AccountLinkCallback and
                    // UnlinkProviderListener can close it later.
                    fragment.alertDialog = builder.show();
                } else {
                    fragment.startActivity(new Intent(fragment.getActivity(), SplashActivity.class));
                    fragment.getActivity().finish();
                }
            }
            case 3 -> {
                final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                // A missing language defaults to "zh-Hants". Only "zh" checks item 1; any other
                // code checks item 0.
                String currentLanguage = prefs.getString("language", "zh-Hants");
                int selectedItem = currentLanguage.equals("zh") ? 1 : 0;
                builder.setTitle(fragment.getResources().getString(R.string.settingsLanguage));
                builder.setSingleChoiceItems(
                        R.array.s_MenuLanguage,
                        selectedItem,
                        new OptionDialogListener(fragment, currentLanguage, prefs, 0)
                );
                final AlertDialog li = builder.create();
                li.show();
            }
            // BusEtaHelper handles the region dialog itself and needs neither a route nor a stop
            // here, so both are null.
            case 4 ->
                    new BusEtaHelper(fragment.getActivity(), null, null).showRegionDialog();
            case 5 -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(fragment.getResources().getString(R.string.settingsCountdown));
                // Countdown defaults to 1 and is stored 1-based, so the checked item is the value
                // minus one; e.g. stored 3 checks item 2.
                builder.setSingleChoiceItems(
                        R.array.s_Countdown,
                        prefs.getInt("countdown", 1) - 1,
                        new CountdownListener(fragment, prefs, view, 1)
                );
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            case 6 -> {
                String storeName = fragment.getResources().getString(R.string.saved);
                final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                // Map choice defaults to 2, so item 1 is checked before any choice is saved.
                // StopActionDialogListener mode 0 saves the tapped item plus one under "map" and
                // shows storeName as confirmation.
                int choice = prefs.getInt("map", 2);
                builder.setTitle(fragment.getResources().getString(R.string.s_accountDrive));
                builder.setSingleChoiceItems(
                        R.array.s_map,
                        choice - 1,
                        new StopActionDialogListener(fragment, view, prefs, storeName, 0)
                );
                builder.show();
            }
            case 7 -> {
                if (AppUtils.languageListener != null) {
                    // The indeterminate progress dialog is handed to ResultCallback together
                    // with the views it updates.
                    ProgressDialog progressDialog = ProgressDialog.show(
                            fragment.getActivity(),
                            fragment.getResources().getString(R.string.settingsUpdate),
                            fragment.getResources().getString(R.string.settingsUpdateWait),
                            true
                    );
                    AppUtils.languageListener.checkDataUpdate(
                            fragment.getActivity(),
                            null,
                            new ResultCallback(fragment, progressDialog, view, prefs, textView, 0),
                            true
                    );
                } else {
                    // Without the data service no update check can start, so an error snackbar is
                    // shown.
                    final Snackbar snackbar = Snackbar.make(
                            fragment.getActivity(),
                            view,
                            fragment.getResources().getString(R.string.f_Error),
                            Snackbar.LENGTH_SHORT
                    );
                    snackbar.show();
                }
            }
            case 8 -> {
                // The address comes from AppUtils; ACTION_SENDTO with a mailto URI offers only
                // apps that handle email.
                String mailto = "mailto:" + AppUtils.supportEmail;
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto));
                // The subject is the app name, " V" and the version, then a space and the feedback
                // label.
                String subject = fragment.getActivity().getResources().getString(R.string.app_name) +
                        " V" +
                        AppUtils.getAppVersion(fragment.getActivity()) +
                        " " +
                        fragment.getResources().getString(R.string.f_feedback);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The body is the hint, then one account line, then a second account line, each
                // ending in a newline. The first account line is filled only when Firebase can be
                // used, with a fixed substring removed.
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        fragment.getActivity().getResources().getString(R.string.email_hint) +
                                "\n" +
                                (!AppUtils.isCannotUseFirebase(fragment.getActivity()) ?
                                        prefs.getString("firebaseAccount", "").replace("huawei", "") :
                                        "") +
                                "\n" +
                                prefs.getString("huaweiAccount", "") +
                                "\n"
                );
                // With no app for the intent, startActivity throws ActivityNotFoundException; it
                // is recorded and a long snackbar shows the no-email message.
                try {
                    fragment.startActivity(Intent.createChooser(emailIntent, fragment.getResources().getString(R.string.f_feedback)));
                } catch (android.content.ActivityNotFoundException ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    final Snackbar snackbar = Snackbar.make(
                            fragment.getActivity(),
                            view,
                            fragment.getResources().getString(R.string.s_noEmailFound),
                            Snackbar.LENGTH_LONG
                    );
                    snackbar.show();
                }
            }
            case 9 -> {
                try {
                    // A missing data service or pendingCompany leaves the URL empty, so the link
                    // is only the query string.
                    String iframeURL = (AppUtils.languageListener != null) ? AppUtils.languageListener.pendingCompany : null;
                    if (iframeURL == null) iframeURL = "";
                    // The token hashes the bare URL, the timestamp and a fixed suffix joined by ",
                    // ". E.g. URL u and timestamp 7 hash "u, 7, " plus the suffix, and the link
                    // becomes u?timestamp=7&token=<hash>.
                    String token = iframeURL + ", " + timestamp + ", YOUR_ROUTE_INFO_SECRET";
                    token = AppUtils.md5(token);
                    iframeURL = iframeURL + "?timestamp=" + timestamp + "&token=" + token;
                    Intent dIntent = new Intent();
                    // {time_format} is replaced only after hashing, so the token covers the URL
                    // with the placeholder still in it.
                    dIntent.putExtra("InfoWebUrl", iframeURL.replace("{time_format}", String.valueOf(prefs.getInt("countdown", 1))));
                    dIntent.putExtra("InfoWebTitle", fragment.getResources().getString(R.string.app_usualInfo));
                    dIntent.setClass(fragment.getActivity(), NextBusInfoWebActivity.class);
                    fragment.getActivity().startActivity(dIntent);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    final Snackbar snackbar = Snackbar.make(
                            fragment.getActivity(),
                            view,
                            fragment.getResources().getString(R.string.f_Error),
                            Snackbar.LENGTH_SHORT
                    );
                    snackbar.show();
                }
            }
            case 1 -> {
                try {
                    String iframeURL = (AppUtils.languageListener != null) ? AppUtils.languageListener.pendingRoute : "";
                    String token = iframeURL + ", " + timestamp + ", YOUR_ROUTE_INFO_SECRET";
                    token = AppUtils.md5(token);
                    iframeURL = iframeURL + "?timestamp=" + timestamp + "&token=" + token;
                    Intent dIntent = new Intent();
                    // Signing follows row 9, but this URL also has {language} replaced by the
                    // stored language, which defaults to "zh-Hants".
                    dIntent.putExtra("InfoWebUrl", iframeURL.replace("{time_format}", String.valueOf(prefs.getInt("countdown", 1))).replace("{language}", prefs.getString("language", "zh-Hants")));
                    dIntent.putExtra("InfoWebTitle", fragment.getResources().getString(R.string.app_usualSearch));
                    dIntent.setClass(fragment.getActivity(), NextBusInfoWebActivity.class);
                    fragment.getActivity().startActivity(dIntent);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    final Snackbar snackbar = Snackbar.make(
                            fragment.getActivity(),
                            view,
                            fragment.getResources().getString(R.string.f_Error),
                            Snackbar.LENGTH_SHORT
                    );
                    snackbar.show();
                }
            }
        }
    }
}
