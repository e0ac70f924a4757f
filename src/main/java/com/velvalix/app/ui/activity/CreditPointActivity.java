/*
 * Shows the logged-in user's credit score on a DashboardView3 and the three most recent credit log
 * entries, with a button that opens the full list. loadData caches the user from LoginCache and
 * configures the dashboard's level pattern and thresholds before passing in the score. It then
 * starts loadCreditLogs, whose request uses that user's id. A failed request offers a retry dialog
 * that reruns the whole load, including the loading indicator.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.github.iron.chart.dashboard.DashboardView3;
import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.CreditLog;
import com.velvalix.app.model.CreditLogList;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.adapter.CreditLogAdapter;
import com.velvalix.app.util.LabelUtil;
import com.velvalix.app.util.LoginCache;

import java.util.ArrayList;

public class CreditPointActivity extends HeaderActivity {

    private ListView creditListView;
    private DashboardView3 dashboard;

    /**
     * Assigned in loadData; loadCreditLogs reads its id, so it must be set before any load starts.
     */
    private UserInfo userInfo;

    private void loadCreditLogs() {
        showLoading(R.string.loading);

        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<CreditLogList>() {
            @Override
            public CreditLogList call() throws ApiException {
                return fetchCreditLogs();
            }

            public CreditLogList fetchCreditLogs() throws ApiException {
                // Page 1 with a page size of 3 gives only a short preview; loadMoreBtn opens
                // CreditPointListActivity.
                return ApiService.getCreditLog(userInfo.getId(), 1, 3);
            }

            @Override
            public void onError(int statusCode, String errorMessage) {
                // The indicator is dismissed before the dialog appears, and a retry calls
                // showLoading again, so each attempt shows and clears its own indicator.
                dismissLoading();

                showConfirmDialog(errorMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadCreditLogs();
                    }
                });
            }

            @Override
            public void onSuccess(CreditLogList creditLogList) {
                dismissLoading();
                ArrayList<CreditLog> creditLogs = new ArrayList<>();
                creditLogs.addAll(creditLogList.getDatas());
                CreditLogAdapter adapter = new CreditLogAdapter(activity, creditLogs, R.layout
                        .adapter_credit_point_item);
                creditListView.setAdapter(adapter);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_credit_points;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_credit_point;
    }

    @Override
    public void initViews() {
        dashboard = findViewById(R.id.dv);
        creditListView = findViewById(R.id.creditLV);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.loadMoreBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, CreditPointListActivity.class));
                slideInFromRight();
            }
        });
    }

    @Override
    public void loadData() {
        userInfo = LoginCache.loadLoginInfo().getUserInfo();

        // 设置等级显示格式
        String pattern = "信用{level}";
        // The pattern, with its {level} placeholder, is applied before the thresholds and labels
        // from LabelUtil and then the user's score are passed to the dashboard.
        dashboard.setValueLevelPattern(pattern);
        dashboard.a(LabelUtil.scoreThresholds, LabelUtil.scoreLabels, 3);
        // 显示用户具体值
        dashboard.a(userInfo.getCreditScore(), true, true);

        loadCreditLogs();
    }
}
