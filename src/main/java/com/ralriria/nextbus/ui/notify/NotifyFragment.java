/*
 * Builds the notification screen: it inflates the layout, loads a banner ad, starts a
 * self-rescheduling ETA refresh and attaches click listeners to four route links and four notify
 * links. The route links take their data from the shared static AppUtils.stopRoutesJson; the
 * notify links need no data. The listeners receive this fragment and call back into openInfoWeb.
 * That method signs a route-info URL with a timestamp token, fills in the user's preferences and
 * opens it in NextBusInfoWebActivity.
 */
package com.ralriria.nextbus.ui.notify;

import listeners.DelayedTaskRunnable;
import listeners.FragmentClickListener;
import listeners.NotifyLinkClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.controller.busInfoMap.NextBusInfoWebActivity;
import com.ralriria.nextbus.service.EtaService;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.AppUtils;

public class NotifyFragment extends Fragment {

    /**
     * The view is inflated first because the ad, the ETA task and every listener below look up
     * their widgets in it. The view is then returned to the fragment.
     */
    @Override
    public final View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.notify_fragment,
                viewGroup, false);



        Context context = getActivity();
        // The ad request is only sent when the fragment is attached and the layout holds an
        // adView. Otherwise the screen shows without an ad.
        if(getContext()!=null && context!=null && view!=null) {
            AdView mAdView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (mAdView != null) {
                mAdView.loadAd(adRequest);
                AdView adView = new AdView(context);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(context.getResources().getString(R.string.banner_ad_unit_id));
            }
        }

        SharedPreferences sharedPreferences =
                getActivity().getSharedPreferences("nextBus", Context.MODE_PRIVATE);

        EtaService etaService = new EtaService(getActivity());

        // onCreateView runs on the main thread, so the handler posts to the main looper and later
        // updates can touch the view. The final 0 is passed unchanged to the runnable.
        Handler updateHandler = new Handler(Looper.myLooper());
        // Runs the first update immediately; the runnable reschedules itself on the handler
        new DelayedTaskRunnable(this, etaService, view, updateHandler, 0).run();



        ImageButton imageButtonForward;

        TextView textViewForward = view.findViewById(R.id.link_forward);
        imageButtonForward = view.findViewById(R.id.button_link_forward);


        // When the route JSON has not been loaded yet, the forward text and button get no listener
        // and do nothing when tapped. They are not wired later, because this only runs when the
        // view is created.
        JSONObject stopRoutesJson = AppUtils.stopRoutesJson;
        if (stopRoutesJson != null) {
            try {
                // The forward links read the entry under "1", the return links below the one under
                // "2".
                JSONObject routeJson = stopRoutesJson.getJSONObject(String.valueOf(Integer.parseInt("1")));
                textViewForward.setOnClickListener(
                        new FragmentClickListener(this, sharedPreferences, routeJson, 0)
                );
                imageButtonForward.setOnClickListener(
                        new FragmentClickListener(this, sharedPreferences, routeJson, 1)
                );
            }
            catch (JSONException e){
                // A missing or non-object "1" entry ends the try before any listener is set, so
                // neither forward control responds. The error is only reported to Crashlytics.
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.recordException(e);
            }
        }


        ImageButton buttonReturn;
        ImageButton imageButtonReturn;

        TextView textViewReturn = view.findViewById(R.id.link_return);
        imageButtonReturn = view.findViewById(R.id.button_link_return);

        // The return links use their own try block, so a bad "2" entry leaves the forward links
        // working, and a bad "1" entry leaves these working.
        stopRoutesJson = AppUtils.stopRoutesJson;
        if (stopRoutesJson != null) {
            try {

                JSONObject routeJson = stopRoutesJson.getJSONObject(String.valueOf(Integer.parseInt("2")));
                textViewReturn.setOnClickListener(
                        new FragmentClickListener(this, sharedPreferences, routeJson, 2)
                );
                imageButtonReturn.setOnClickListener(
                        new FragmentClickListener(this, sharedPreferences, routeJson, 3)
                );
            }
                catch(JSONException e){
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.recordException(e);
                }

        }

        buttonReturn = view.findViewById(R.id.button_notify_return);
        TextView textViewNotifyReturn = view.findViewById(R.id.notify_return);

        // The notify links are wired whether or not route data exists. Codes 0 to 3 tell the
        // shared listener class which of the four controls was tapped.
        textViewNotifyReturn.setOnClickListener(
                new NotifyLinkClickListener(this, sharedPreferences, 0)
        );
        buttonReturn.setOnClickListener(
                new NotifyLinkClickListener(this, sharedPreferences, 1)
        );

        ImageButton buttonForward2;
        buttonForward2 = view.findViewById(R.id.button_notify_forward);

        TextView textViewNotifyForward = view.findViewById(R.id.notify_forward);

        textViewNotifyForward.setOnClickListener(
                new NotifyLinkClickListener(this, sharedPreferences, 2)
        );
        buttonForward2.setOnClickListener(
                new NotifyLinkClickListener(this, sharedPreferences, 3)
        );

        return view;
    }

    /**
     * Called by the click listeners with a base URL and a page title. On any exception no page is
     * opened and the error goes to Crashlytics.
     */
    public final void openInfoWeb(SharedPreferences sharedPreferences,String url, String title) {
        Intent intent = new Intent();
        long timeStamp = System.currentTimeMillis() / 1000;
        try {
            // The token hashes the URL before the timestamp and token parameters are added and
            // before the placeholders are replaced. For example, with timestamp 1000 it hashes the
            // original url, then ", 1000, ", then the fixed suffix. The timestamp in seconds is
            // then appended unchanged, so the receiving side can rebuild the same string.
            String userHashKey = AppUtils.md5(
                    url + ", " + timeStamp + ", YOUR_ROUTE_INFO_SECRET"
            );
            url += "&timestamp=" + timeStamp + "&token=" + userHashKey;
            // The placeholders fall back to countdown 1 and language "zh-Hants" when the
            // preferences hold no value. A URL without these placeholders is left unchanged.
            url = url.replace("{time_format}",
                    String.valueOf(sharedPreferences.getInt("countdown", 1)));
            url = url.replace("{language}",
                    sharedPreferences.getString("language", "zh-Hants"));
            intent.putExtra("InfoWebUrl", url);
            intent.putExtra("InfoWebTitle", title);
            intent.setClass(getActivity(), NextBusInfoWebActivity.class);
            getActivity().startActivity(intent);
        }
        catch (Exception e){
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(e);
        }
    }//end of openInfoWeb
}//end of NotifyFragment
