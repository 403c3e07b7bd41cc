/*
 * Opens the URL passed in the intent in a JavaScript-enabled WebView, replacing the screen title
 * only when the title extra is present.
 */
package com.ralriria.nextbus.controller.busInfoMap;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ralriria.nextbus.R;

/**
 * Shows an information page: the URL comes in the extra "InfoWebUrl", the optional title in
 * "InfoWebTitle".
 */
public class NextBusInfoWebActivity extends AppCompatActivity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        String title = getIntent().getStringExtra("InfoWebTitle");
        if (title != null) {
            setTitle(title);
        }
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("InfoWebUrl"));
    }
}
