/*
 * Opens a screen holding one WebView and loads the address passed in the "url" intent extra.
 */
package com.draradex.rrgf.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.draradex.basecomponent.activity.AbstractActivity;
import com.sunbeat.home.R;

/**
 * Shows the page of the "url" extra, which JS opens through NativeNavigateMoudle.navToWebView.
 */
public class WebViewActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        String url = getIntent().getStringExtra("url");
        // Without the extra, the WebView stays blank and the activity stays open with no error
        // shown.
        if (url != null) {
            ((WebView) findViewById(R.id.webView)).loadUrl(url);
        }
    }
}
