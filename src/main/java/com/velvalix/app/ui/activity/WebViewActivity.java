/*
 * Opens a WebView, logs the incoming intent, and loads the address passed in the intent's "url"
 * extra.
 */
package com.velvalix.app.ui.activity;

import android.util.Log;
import android.webkit.WebView;

import com.velvalix.app.R;
import com.velvalix.app.util.IntentUtil;

public class WebViewActivity extends CommActivity {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.webView);
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void initData() {
        Log.i(tag, "intent data --> " + IntentUtil.describe(getIntent()));
        // The extra is loaded without any check, so the caller must supply it under the key "url".
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

}
