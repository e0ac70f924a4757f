/*
 * Shows the logged-in user's credit log as a paged list. loadData reads the user from LoginCache,
 * builds an empty adapter and hands it, with the ListView, to a ListViewLoadHelper that owns the
 * paging. The helper calls the DataLoader's load for the first page and loadMore for later ones.
 * Each of those forwards its page and pageSize to ApiService.getCreditLog through HttpRequestUtil
 * and returns the result through the helper's callback. A failed request shows a confirm dialog
 * whose button repeats the same kind of load.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.widget.ListView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.CreditLog;
import com.velvalix.app.model.CreditLogList;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.adapter.CreditLogAdapter;
import com.velvalix.app.ui.widget.ListViewLoadHelper;
import com.velvalix.app.util.LoginCache;

import java.util.ArrayList;

public class CreditPointListActivity extends HeaderActivity {
    /**
     * Kept as a field, not a local, because the retry handlers in the error dialogs call loadFirst
     * or loadMore on it after loadData has returned.
     */
    ListViewLoadHelper<CreditLog> pageLoader;
    private ListView listView;
    private UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_credit_point_list;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_credit_point_list;
    }

    @Override
    public void initViews() {
        listView = findViewById(R.id.creditLV);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void loadData() {

        // userInfo must be set before any page is requested, because both requestLogs methods read
        // its id; the loader is created only after this line.
        userInfo = LoginCache.loadLoginInfo().getUserInfo();
        ArrayList<CreditLog> logs = new ArrayList<CreditLog>();
        // The list starts empty and is filled through the callback that the helper passes to load
        // and loadMore.
        CreditLogAdapter adapter = new CreditLogAdapter(activity, logs, R.layout.adapter_credit_point_item);
        pageLoader = new ListViewLoadHelper<CreditLog>(activity, listView,
                adapter, R.layout.custome_list_view_loading, 5, new ListViewLoadHelper.DataLoader<CreditLog>() {
            @Override
            public void load(final int page, final int pageSize, final ListViewLoadHelper.DataCallback<CreditLog> callback) {
                HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<CreditLogList>() {
                    @Override
                    public CreditLogList call() throws ApiException {
                        return requestLogs();
                    }

                    @Override
                    public void onError(int code, String message) {
                        showConfirmDialog(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The retry restarts from the first page, since the request that
                                // failed was the first-page load.
                                pageLoader.loadFirst();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(CreditLogList result) {
                        handleList(result);
                    }

                    public CreditLogList requestLogs() throws ApiException {
                        return ApiService.getCreditLog(userInfo.getId(), page, pageSize);
                    }

                    public void handleList(CreditLogList result) {
                        // Passes this page's items and the server's total count to the helper
                        // through the callback it supplied for this request.
                        callback.onDataLoaded(result.getDatas(), result.getCount());
                    }
                });
            }

            @Override
            public void loadMore(final int page, final int pageSize, final ListViewLoadHelper.DataCallback<CreditLog> callback) {
                HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<CreditLogList>() {

                    @Override
                    public CreditLogList call() throws ApiException {
                        return requestLogs();
                    }

                    @Override
                    public void onError(int code, String message) {
                        showConfirmDialog(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The retry calls loadMore again rather than loadFirst, matching
                                // the request that failed.
                                pageLoader.loadMore();
                            }
                        });
                    }

                    @Override
                    public void onSuccess(CreditLogList result) {
                        handleList(result);
                    }

                    public CreditLogList requestLogs() throws ApiException {
                        return ApiService.getCreditLog(userInfo.getId(), page, pageSize);
                    }

                    public void handleList(CreditLogList result) {
                        callback.onDataLoaded(result.getDatas(), result.getCount());
                    }
                });
            }
        });
    }
}
