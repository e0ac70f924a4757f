/*
 * Lists the logged-in user's messages page by page. On every resume it reads the login info from
 * LoginCache. When a user is present, it builds a fresh adapter and ListViewLoadHelper, whose
 * DataLoader callbacks fetch pages from ApiService and hand the items and total count back through
 * DataCallback. Otherwise it hides the list and shows the empty view. Tapping an item opens
 * MessageDetailActivity with that message's id, under the same extra key MessageDetailActivity
 * reads.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.MessageItem;
import com.velvalix.app.model.MessageList;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.adapter.MessageAdapter;
import com.velvalix.app.ui.widget.ListViewLoadHelper;
import com.velvalix.app.util.LoginCache;

import java.util.ArrayList;

public class MessageListActivity extends HeaderActivity{

    private View emptyView,listFrame;
    private ListView listView;

    /**
     * Assigned in onResume and read by the fetch methods only when a page request runs, so it must
     * be set before setupPager starts any load.
     */
    private UserInfo userInfo;
    /**
     * Never changed in this class; it is always sent as 1 in the third argument of getMessageList,
     * separately from the helper's own page number.
     */
    private Integer readStatus = 1;
    /**
     * Replaced by every setupPager call; the retry dialogs call loadFirst or loadMore on whichever
     * helper this field holds when the user clicks.
     */
    private ListViewLoadHelper<MessageItem> pageList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_message_list;
    }

    @Override
    public void initViews() {
        emptyView = findViewById(R.id.noMsgFrame);
        listFrame = findViewById(R.id.msgFrame);
        listView = findViewById(R.id.msgLV);
    }

    @Override
    public void setListeners() {

    }

    /**
     * Left empty because the list is set up in onResume, which also runs again on returning from a
     * message detail, so the adapter and helper are rebuilt each time the screen comes back.
     */
    @Override
    public void loadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        // A null login record and a record without a user end in the same state: list hidden,
        // empty view shown, and no helper created.
        if (loginInfo != null){
            if (loginInfo.getUserInfo() != null){
                userInfo = loginInfo.getUserInfo();
                setupPager();
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }else {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void setupPager(){
        MessageAdapter adapter = new MessageAdapter(activity,new ArrayList<MessageItem>(),R.layout.adapter_message_list_item);
        // Page size is 10. The helper supplies page and pageSize to load for the first page and to
        // loadMore for each later page.
        pageList = new ListViewLoadHelper<>(activity,listView, adapter, R.layout.custome_list_view_loading, 10, new ListViewLoadHelper.DataLoader() {
            @Override
            public void load(final int page, int pageSize, final ListViewLoadHelper.DataCallback callback) {
                HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<MessageList>() {
                    @Override
                    public MessageList call() throws ApiException {
                        return fetchMessageList();
                    }

                    @Override
                    public void onError(int code, String message) {
                        showConfirmDialog(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pageList.loadFirst();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(MessageList result) {
                        // The total count is passed to the helper together with the page items. A
                        // total of 0 also shows the empty view, and any other total hides it.
                        callback.onDataLoaded(result.getDatas(),result.getCount());
                        if (result.getCount() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    // Reads userInfo at call time, with page and pageSize taken from the final
                    // parameters of load.
                    private MessageList fetchMessageList() throws ApiException{
                        return ApiService.getMessageList(userInfo.getId(),null,readStatus,page,pageSize);
                    }
                });
            }

            @Override
            public void loadMore(final int page, int pageSize, final ListViewLoadHelper.DataCallback callback) {
                HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<MessageList>() {
                    @Override
                    public MessageList call() throws ApiException {
                        return fetchMessageList();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // When a later page fails, clicking the dialog asks the helper for the
                        // next page again rather than restarting from the first.
                        showConfirmDialog(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pageList.loadMore();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(MessageList result) {
                        // Unlike the first-page path, this leaves the empty view's visibility
                        // unchanged.
                        callback.onDataLoaded(result.getDatas(),result.getCount());
                    }

                    private MessageList fetchMessageList() throws ApiException{
                        return ApiService.getMessageList(userInfo.getId(),null,readStatus,page,pageSize);
                    }
                });
            }
        });
        // The helper passes the clicked row's item directly, so no position lookup in the adapter
        // is needed.
        pageList.setItemClickListener(new ListViewLoadHelper.ItemClickListener<MessageItem>() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked, MessageItem clickedData, long id) {
                Intent intent = new Intent(activity,MessageDetailActivity.class);
                intent.putExtra("ex_key_message_id",clickedData.getId());
                startActivity(intent);
                slideInFromRight();
            }
        });
    }
}
