/*
 * Loads one message by id and renders its content as HTML in a WebView. loadData reads the id from
 * the intent and loadMessage fetches it through HttpRequestUtil. On error, a dialog whose click
 * starts loadMessage again lets the user repeat the fetch as often as needed.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.MessageItem;
import com.velvalix.app.util.HtmlUtils;

public class MessageDetailActivity extends HeaderActivity {

    private WebView contentView;

    private long messageId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_message_detail;
    }

    @Override
    public void initViews() {
        contentView = findViewById(R.id.webView);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void loadData() {
        // A missing extra yields 0, and that value is still sent to the API; there is no early
        // exit like the -1 check in MaterialPropertyActivity.
        messageId = getIntent().getLongExtra("ex_key_message_id",0);
        loadMessage();
    }

    private void loadMessage(){
        showLoading(R.string.loading_message_detail);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<MessageItem>() {
            @Override
            public MessageItem call() throws ApiException {
                return fetchMessageDetail();
            }

            @Override
            public void onError(int code, String message) {
                dismissLoading();
                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadMessage();
                    }
                });
            }

            @Override
            public void onSuccess(MessageItem result) {
                // The content is handed to the WebView before the loading indicator is hidden, so
                // the indicator stays up until the page load has been issued.
                contentView.loadData(HtmlUtils.toHtml(result.getContent()), "text/html; charset=UTF-8",null);
                dismissLoading();
            }
        });
    }

    private MessageItem fetchMessageDetail() throws ApiException{
        return ApiService.getMessageDetail(messageId);
    }
}
