/*
 * Shows a help article passed in the intent as a serialized NewsDetailItem; loadData converts its
 * content to HTML and loads it into the WebView.
 */
package com.velvalix.app.ui.activity;

import android.webkit.WebView;

import com.velvalix.app.R;
import com.velvalix.app.model.NewsDetailItem;
import com.velvalix.app.util.HtmlUtils;

public class HelpDocumentDetailActivity extends HeaderActivity {


    private WebView webView;

    private NewsDetailItem newsDetail;


    @Override
    public int getLayoutId() {
        return R.layout.activity_help_document;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_help_document;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.webView);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void loadData() {
        newsDetail = (NewsDetailItem)getIntent().getSerializableExtra("ex_key_news_detail");
        // Declaring UTF-8 in the mime type lets the WebView decode non-ASCII text in the page.
        webView.loadData(HtmlUtils.toHtml(newsDetail.getContent()), "text/html; charset=UTF-8", null);
    }
}
