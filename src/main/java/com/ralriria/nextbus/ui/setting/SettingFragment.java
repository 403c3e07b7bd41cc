/*
 * Builds the settings screen from the "nextBus" preferences and the shared AppUtils state. It
 * fills the version, account and last-update labels and shows or hides account deletion by guest
 * status. It also wires the support, reload and account buttons and lists ten setting entries in a
 * grid. showUpdateTime is static, so the grid's item listener, which receives the updateTime
 * label, can refresh the label the same way. Item clicks go to SettingItemClickListener together
 * with the preferences and the time the screen was created.
 */
package com.ralriria.nextbus.ui.setting;

import app.filter.ClickHandler;

import listeners.FragmentClickListener;

import app.setting.listener.SettingItemClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralriria.nextbus.R;
import com.ralriria.nextbus.service.FirebaseDataService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.util2.AppUtils;

public class SettingFragment extends Fragment {

    public AlertDialog alertDialog;

    public List<? extends com.google.firebase.auth.UserInfo> items = null;

    /**
     * The stored value is read as milliseconds. For example, 0 or a missing key gives the label
     * with "/" in place of "%d". A positive value is formatted as year/month/day hour:minute in
     * the device's time zone.
     */
    public static void showUpdateTime(SharedPreferences sharedPreferences, TextView
                                                          updateTime){
        long updatetimesedconds = sharedPreferences.getLong("firebaseBusesUpdateTime", 0);
        if(updatetimesedconds >0) {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(updatetimesedconds);
            String timeString = DateFormat.format("yyyy/MM/dd HH:mm", calendar).toString();
            // The "%d" of the label's string is replaced, so a later call shows the new time.
            updateTime.setText(updateTime.getContext().getString(R.string.update_time)
                    .replace("%d", timeString));
        }
        else{
            updateTime.setText(updateTime.getContext().getString(R.string.update_time)
                    .replace("%d", "/"));
        }

    }//end of showUpdateTime

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.setting_fragment, container, false);

        TextView versionCode = view.findViewById(R.id.versionCode);
        TextView account = view.findViewById(R.id.account_name);
        TextView firebaseAccount = view.findViewById(R.id.firebase_account);
        TextView huaweiAccount = view.findViewById(R.id.huawei_account);
        TextView updateTime = view.findViewById(R.id.update_time);
        // Kept in seconds, while the stored update time is in milliseconds. It is captured once,
        // so the item listener sees the moment the screen was built, not the moment of a click.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;

        // Without an attached activity the version label is left blank instead of showing a
        // version.
        if(getActivity()!=null) {
            String updateText = getActivity().getResources().getString(R.string.app_version) +
                    " V" + AppUtils.getAppVersion(getActivity());
            versionCode.setText(updateText);
        }
        else{
            String updateText = "";
            versionCode.setText(updateText);
        }

        SharedPreferences sharedPreferences
                = getActivity().getSharedPreferences("nextBus", Context.MODE_PRIVATE);

        // The Firebase account is filled in only when Firebase can be used. Every "huawei"
        // substring is removed from it.
        if(!AppUtils.isCannotUseFirebase(getActivity())){
            firebaseAccount.setText(sharedPreferences.getString("firebaseAccount","")
                    .replace("huawei", ""));
        }

        // The Huawei account is shown whether or not Firebase is available, and it is empty when
        // the key is absent.
        huaweiAccount.setText(sharedPreferences.getString("huaweiAccount",""));


        // When the shared data service exists, its display name fills the account label. Otherwise
        // the label instead becomes tappable with code 0 of the settings listener.
        if(AppUtils.languageListener!=null){
            AppUtils.languageListener.getDisplayName();
            account.setText(AppUtils.languageListener.getDisplayName());
        }
        else{
            account.setOnClickListener(
                    new app.setting.listener.FragmentClickListener(this, 0)
            );
        }



        showUpdateTime(sharedPreferences,updateTime);

        Button button_delete_account = view.findViewById(R.id.delete_account);
        FirebaseDataService dataService = AppUtils.languageListener;
        // Guests cannot see the delete button. When no data service exists, the button keeps the
        // visibility set in the layout.
        if(dataService!=null){
            if(dataService.isGuest()){
                button_delete_account.setVisibility(View.GONE);
            }
            else{
                button_delete_account.setVisibility(View.VISIBLE);
            }
        }

        // The listener is attached even when the button is hidden. It then only fires once the
        // button is shown.
        button_delete_account.setOnClickListener(
                new app.setting.listener.FragmentClickListener(this, 1)
        );

        Button supportBtn = view.findViewById(R.id.supportBtn);
        supportBtn.setOnClickListener(
                new ClickHandler(1, this, sharedPreferences)
        );

        // Reload uses the same listener class as the notify screen's route links, with code 4 and
        // the whole view instead of route JSON.
        Button reloadBtn = view.findViewById(R.id.reloadBtn);
        reloadBtn.setOnClickListener(
                new FragmentClickListener(this, sharedPreferences, view, 4)
        );

        GridView gridView = view.findViewById(R.id.setting_items);
        Context xContext = view.getContext();

        // SimpleAdapter shows the rows in list order, so the order here fixes each entry's grid
        // position, from countdown at 0 to text-to-speech at 9.
        List<HashMap<String, Object>> aList =
                new ArrayList<>();
        HashMap<String, Object> hm;

        hm = new HashMap<>();
        hm.put("col1",
                getResources().getString(R.string.setting_item_countdown));
        aList.add(hm);

        hm = new HashMap<>();
        hm.put("col1",
                getResources().getString(R.string.setting_item_buddyname));
        aList.add(hm);

        hm = new HashMap<>();
        hm.put("col1",
                getResources().getString(R.string.setting_item_hide_cantonese_name));
        aList.add(hm);

        hm = new HashMap<>();
        hm.put("col1",
                getResources().getString(R.string.setting_item_hide_english_name));
        aList.add(hm);

        hm = new HashMap<>();
        hm.put("col1",
                getResources().getString(R.string.setting_item_show_final));
        aList.add(hm);

        hm = new HashMap<>();
        hm.put("col1",
                getResources().getString(R.string.setting_item_text_size));
        aList.add(hm);

        hm = new HashMap<>();
        hm.put("col1",
                getResources().getString(R.string.setting_item_device_model));
        aList.add(hm);

        hm = new HashMap<>();
        hm.put("col1",
                getResources().getString(R.string.setting_item_theme));
        aList.add(hm);

        hm = new HashMap<>();
        hm.put("col1",
                getResources().getString(R.string.setting_item_language));
        aList.add(hm);

        hm = new HashMap<>();
        hm.put("col1",
                getResources().getString(R.string.setting_item_tts));
        aList.add(hm);


        // Each row's "col1" value is bound to the one TextView in the setting_list_item layout. No
        // other keys are shown.
        String[] a = {"col1"};
        int[] b = {R.id.textView_setting_item};

        SimpleAdapter baseAdapter = new SimpleAdapter(xContext, aList, R.layout.setting_list_item,
                a, b);
        gridView.setAdapter(baseAdapter);

        // The listener receives the root view and the update-time label, so a setting change can
        // update this screen without rebuilding it.
        gridView.setOnItemClickListener(
                new SettingItemClickListener(
                        this,
                        view,
                        sharedPreferences,
                        updateTime,
                        currentTimeSeconds
                )

        );

        return view;

    }

}//end of SettingFragment
