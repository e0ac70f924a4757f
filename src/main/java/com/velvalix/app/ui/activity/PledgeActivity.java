/*
 * Shows the logged-in user's deposit amount, a list of deposit records and up to two guarantee
 * images. loadData reads the cached login user and writes the deposit into the text view. It then
 * starts two independent requests, each handing its fetch to HttpRequestUtil through call and
 * handling the reply in onSuccess or onError. The requests share only userInfo and the views, so
 * they may finish in either order. On failure each shows an error dialog whose button reruns that
 * same request, so a retry only reloads the part that failed.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.util.LoginCache;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.Deposit;
import com.velvalix.app.model.DepositLogList;
import com.velvalix.app.model.NewsDetailItem;
import com.velvalix.app.model.NewsList;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.adapter.DepositAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PledgeActivity extends HeaderActivity {
    private TextView depositText;
    private ImageView guarantee01Image;
    private ImageView guarantee02Image;
    private ListView creditHistoryList;

    /**
     * Set in loadData and read later by the credit history request's call, so loadData must set it
     * before that request runs.
     */
    private UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pledge;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_pledge;
    }

    @Override
    public void initViews() {
        guarantee02Image = findViewById(R.id.guarantee02IV);
        guarantee01Image = findViewById(R.id.guarantee01IV);
        depositText = findViewById(R.id.depositTV);
        creditHistoryList = findViewById(R.id.creditHistoryLV);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void loadData() {
        // The user comes from the login cache, not the server, so the deposit shown is the value
        // stored at login time.
        userInfo = LoginCache.loadLoginInfo().getUserInfo();
        depositText.setText(String.valueOf(userInfo.getDeposit()));
        loadCreditHistory();
        loadGuarantees();
    }

    private void loadCreditHistory() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<DepositLogList>() {
            @Override
            public DepositLogList call() throws ApiException {
                // This is the only deposit-log request made, with the fixed arguments 1 and 20. No
                // scroll loading follows, so the list shows only what this single reply contains.
                return ApiService.getDepositLog(userInfo.getId(), 1, 20);
            }

            @Override
            public void onSuccess(DepositLogList result) {
                // Copies the reply's items into a fresh ArrayList for a new adapter that replaces
                // any earlier one, so a retry rebuilds the list instead of appending to it.
                ArrayList<Deposit> data = new ArrayList<>();
                data.addAll(result.getDatas());
                DepositAdapter depositAdapter = new DepositAdapter(activity, data, R.layout.adapter_pledge_credit_item);
                creditHistoryList.setAdapter(depositAdapter);
            }

            @Override
            public void onError(int code, String message) {
                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadCreditHistory();
                    }
                });
            }
        });
    }


    private void loadGuarantees() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<NewsList>() {
            @Override
            public NewsList call() throws ApiException {
                // Asks for a list of news items and uses their head images as the guarantee
                // pictures; only the first two items are ever shown.
                return ApiService.getNewsList(2, null, 3, 1);
            }

            @Override
            public void onSuccess(NewsList result) {
                ArrayList<NewsDetailItem> details = result.getDatas();
                Log.i(tag, "担保平台信息 : " + new Gson().toJson(result));
                // Items map to views by position: item 0 fills the first view and item 1 the
                // second. With one item the second view is cleared by setImageResource(0); with
                // none both are cleared. Items past the second are ignored.
                if (details.size() >= 1) {
                    Glide.with(activity).load(details.get(0).getHeadImg()).into(guarantee01Image);
                } else {
                    guarantee01Image.setImageResource(0);
                }
                if (details.size() >= 2) {
                    Glide.with(activity).load(details.get(1).getHeadImg()).into(guarantee02Image);
                } else {
                    guarantee02Image.setImageResource(0);
                }
            }

            @Override
            public void onError(int code, String message) {
                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadGuarantees();
                    }
                });
            }
        });
    }

}
