/*
 * Shows the detail of one notification. onCreate reads the notification id and a push-entry flag
 * from the launching intent, and loads the banner ad only when the screen was not opened from a
 * push. It then needs the shared AppUtils.languageListener. If that listener is still null,
 * onCreate creates a FirebaseDataService and passes the id to a b_2 callback instead of loading
 * the detail. Otherwise it calls loadNotificationDetail at once, which queues an HTTP request
 * whose response reaches the views through CallbackRouter.
 */
package com.ralriria.nextbus.controller;

import app.setting.listener.CallbackRouter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.internal.i_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.sidesheet.b_2;
import com.ralriria.nextbus.R;
import com.ralriria.nextbus.service.FirebaseDataService;
import com.ralriria.nextbus.service.EtaService;
import com.ralriria.nextbus.service.NotifyDetailCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.StringRequest;

import app.util2.AppUtils;

public class NotifyDetailActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Only builds the URL and queues a Volley request. The title, duration and description views
     * are handed to CallbackRouter, and the NotifyDetailCallback instances fill them later.
     */
    public final void loadNotificationDetail(int notificationId) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvDuration = findViewById(R.id.tvDuration);
        LinearLayout descriptionLayout = findViewById(R.id.descriptionLayout);
        String url = AppUtils.notifyDetailUrl;
        // A URL set in AppUtils.notifyDetailUrl takes priority, and a null or empty value falls
        // back to the built-in template.
        if (url == null || url.isEmpty()) {
            url = "https://ogcmn.one.gov.hk/ogcmn/service/noti/detail/{notificationId}";
        }
        EtaService repository = new EtaService(this);
        // String.replace substitutes every "{notificationId}" placeholder. For example, id 42 ends
        // the URL in "/detail/42", and a missing extra (-1) is inserted as "-1".
        String finalUrl = url.replace("{notificationId}", String.valueOf(notificationId));
        CallbackRouter callbackRouter = new CallbackRouter(
                this,
                descriptionLayout,
                tvTitle,
                tvDuration,
                14);
        // Both the success and the error listener get the same repository and router, so either
        // outcome goes through NotifyDetailCallback.
        StringRequest request = new StringRequest(
                finalUrl,
                new NotifyDetailCallback(repository, callbackRouter),  // 成功回调
                new NotifyDetailCallback(repository, callbackRouter) // 失败回调
        );
        // Adding to the queue starts the request asynchronously, so this method returns before any
        // response arrives.
        repository.requestQueue.add(request);
    }

@Override
public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notify_detail);
    TextView btnBack = findViewById(R.id.btnBack);
    btnBack.setOnClickListener(new i_2(this, 7));
    final Context context = getApplicationContext();
    Intent intent = getIntent();
    // The id defaults to -1 and pushEntry to 0 when the extras are absent.
    int notificationId = intent.getIntExtra("notificationId", -1);
    int pushEntry = intent.getIntExtra("pushEntry", 0);
    // Only a pushEntry of exactly 1 skips the ad request.
    if (pushEntry != 1) {
        View frameLayout = findViewById(R.id.adView);
        if (context != null && frameLayout != null) {
            AdView mAdView = frameLayout.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (mAdView != null) {
                mAdView.loadAd(adRequest);
                mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            }
        }
    }
    // The detail is loaded directly only when a listener already exists, for example one set by
    // SplashActivity.
    if (AppUtils.languageListener == null) {
        AppUtils.languageListener = new FirebaseDataService(this, false, new b_2(this, notificationId));
    } else {
        loadNotificationDetail(notificationId);
    }
}
}
