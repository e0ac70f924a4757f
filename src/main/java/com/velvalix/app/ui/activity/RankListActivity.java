/*
 * Shows a top-ten ranking that the user switches with two radio groups, one for the category and
 * one for the week or month period. Each change stores a numeric code in rankCategory or
 * rankPeriod and calls loadRankList. That method fetches the list through HttpRequestUtil using
 * both fields. It then fills the three top name and value views through
 * AccountUtil.showQuantityOrPrice and hands ranks 4 to 10 to a RankAdapter on the ListView. The
 * starting category comes from an intent extra, and a failed request offers a retry through a
 * confirm dialog.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.RankBean;
import com.velvalix.app.model.RankItem;
import com.velvalix.app.model.RankList;
import com.velvalix.app.ui.adapter.RankAdapter;
import com.velvalix.app.util.AccountUtil;

import java.util.ArrayList;

/**
 * 排行榜---RankListActivity
 */
public class RankListActivity extends HeaderActivity {

    /**
     * Holds the week and month buttons, so it sets rankPeriod, not the category.
     */
    private RadioGroup rankTypeGroup;
    /**
     * Holds the category buttons that set rankCategory.
     */
    private RadioGroup typeGroup;

    /**
     * The three name and value pairs show ranks 1 to 3 and are rewritten on every successful load,
     * including when the result is empty.
     */
    private TextView rank01NameView;
    private TextView rank01ValueView;
    private TextView rank02NameView;
    private TextView rank02ValueView;
    private TextView rank03NameView;
    private TextView rank03ValueView;

    /**
     * Shows ranks 4 to 10 and gets a new adapter on each load.
     */
    private ListView rankListView;

    /**
     * Category code 0, 1 or 2, starting at 0, read both by the request and by the value formatting
     * of each row.
     */
    private int rankCategory;
    /**
     * Period code, 0 for week and 1 for month, starting at 0 and passed first to
     * ApiService.getRankList.
     */
    private int rankPeriod;

    @Override
    public int getLayoutId() {
        return R.layout.activity_rank_list;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_rank_list;
    }

    @Override
    public void initViews() {
        rankTypeGroup = findViewById(R.id.rankTypeRadioGroup);
        typeGroup = findViewById(R.id.typeRadioGroup);

        rank01NameView = findViewById(R.id.rank01NameTV);
        rank01ValueView = findViewById(R.id.rank01ValueTV);

        rank02NameView = findViewById(R.id.rank02NameTV);
        rank02ValueView = findViewById(R.id.rank02ValueTV);

        rank03NameView = findViewById(R.id.rank03NameTV);
        rank03ValueView = findViewById(R.id.rank03ValueTV);

        rankListView = findViewById(R.id.rankList);
    }

    @Override
    public void setListeners() {
    }

    @Override
    public void loadData() {
        // This check runs before any listener is attached, so it selects the week button without
        // starting a request; rankPeriod already holds the matching 0.
        rankTypeGroup.check(R.id.weekBtn);

        typeGroup.setOnCheckedChangeListener(typeCheckListener);
        rankTypeGroup.setOnCheckedChangeListener(rankTypeCheckListener);


        //获取用户分配的类型的排行榜
        int assignType = getIntent().getIntExtra("ex_key_rank_list_type", 0);
        Log.i(tag, "initData  assignType : " + assignType);
        // A missing extra reads as 0 and picks the rich category; 1 picks purchase; any other
        // value, such as 2 or -1, falls to the foundry category. Because the type listener is
        // already attached, this check triggers a load whenever it changes the selection.
        if (assignType == 0) {
            typeGroup.check(R.id.richRB);
        }
        else if (assignType == 1) {
            typeGroup.check(R.id.purchaseRB);
        }
        else {
            typeGroup.check(R.id.foundryRB);
        }

    }

    /**
     * An id not matched by the switch leaves rankCategory unchanged, but a reload is still
     * requested.
     */
    private RadioGroup.OnCheckedChangeListener typeCheckListener
            = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.i(tag, "typeRadioGroup check id " + checkedId);
            // The case order maps buttons to rankCategory 0, 1, 2, the same codes passed to
            // ApiService.getRankList and AccountUtil.showQuantityOrPrice.
            switch (checkedId) {
                case R.id.richRB:
                    rankCategory = 0;
                    break;
                case R.id.purchaseRB:
                    rankCategory = 1;
                    break;
                case R.id.foundryRB:
                    rankCategory = 2;
                    break;
            }

            loadRankList();
        }
    };

    /**
     * Maps the week button to 0 and the month button to 1; any other id keeps the old period and
     * still reloads.
     */
    private RadioGroup.OnCheckedChangeListener rankTypeCheckListener
            = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.i(tag, "rankTypeRadioGroup check id " + checkedId);
            switch (checkedId) {
                case R.id.weekBtn:
                    rankPeriod = 0;
                    break;
                case R.id.monthBtn:
                    rankPeriod = 1;
                    break;
            }
            loadRankList();
        }
    };

    /**
     * call() reads rankPeriod and rankCategory when it runs, so each request uses the values
     * current at that point; onSuccess and onError then update the views.
     */
    private void loadRankList() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<RankList>() {

            @Override
            public RankList call() throws ApiException {
                return ApiService.getRankList(rankPeriod, rankCategory);
            }

            @Override
            public void onSuccess(RankList result) {
                //更新排行信息
                if (result.getCount() > 0) {
                    // Only the first RankBean is used, and it carries all ten ranks as numbered
                    // name and value getters, 1 to 10.
                    RankBean rankBean = result.getDatas().get(0);
                    Log.i(tag, "getRankList rankBean : " + rankBean);
                    //设置前三名
                    AccountUtil.showQuantityOrPrice(rank01NameView, rank01ValueView
                            , rankCategory, rankBean.getRankName1(), rankBean.getRankValue1());

                    AccountUtil.showQuantityOrPrice(rank02NameView, rank02ValueView
                            , rankCategory, rankBean.getRankName2(), rankBean.getRankValue2());

                    AccountUtil.showQuantityOrPrice(rank03NameView, rank03ValueView
                            , rankCategory, rankBean.getRankName3(), rankBean.getRankValue3());

                    //设置4~10名
                    ArrayList<RankItem> rankNameList = new ArrayList<>();
                    //添加进数据
                    rankNameList.add(new RankItem(4, "", rankBean.getRankName4(), rankBean.getRankValue4()));
                    rankNameList.add(new RankItem(5, "", rankBean.getRankName5(), rankBean.getRankValue5()));
                    rankNameList.add(new RankItem(6, "", rankBean.getRankName6(), rankBean.getRankValue6()));
                    rankNameList.add(new RankItem(7, "", rankBean.getRankName7(), rankBean.getRankValue7()));
                    rankNameList.add(new RankItem(8, "", rankBean.getRankName8(), rankBean.getRankValue8()));
                    rankNameList.add(new RankItem(9, "", rankBean.getRankName9(), rankBean.getRankValue9()));
                    rankNameList.add(new RankItem(10, "", rankBean.getRankName10(), rankBean.getRankValue10()));

                    //给ListView添加collection
                    RankAdapter rankAdapter = new RankAdapter(
                            activity,
                            rankNameList,
                            rankCategory,
                            R.layout.adapter_rank_list_item);
                    // Replacing the adapter drops rows from the previous category or period;
                    // rankCategory lets each row format its value the same way as the top three.
                    rankListView.setAdapter(rankAdapter);

                }
                else {
                    // With a count of zero, every slot is reset to an empty name and value 0, so
                    // the previous ranking does not stay on screen. For example, switching from
                    // week to an empty month list clears all ten rows.
                    AccountUtil.showQuantityOrPrice(rank01NameView, rank01ValueView
                            , rankCategory, "", 0L);

                    AccountUtil.showQuantityOrPrice(rank02NameView, rank02ValueView
                            , rankCategory, "", 0L);

                    AccountUtil.showQuantityOrPrice(rank03NameView, rank03ValueView
                            , rankCategory, "", 0L);

                    //设置4~10名
                    ArrayList<RankItem> rankNameList = new ArrayList<>();
                    //添加进数据
                    rankNameList.add(new RankItem(4, "", "", 0L));
                    rankNameList.add(new RankItem(5, "", "", 0L));
                    rankNameList.add(new RankItem(6, "", "", 0L));
                    rankNameList.add(new RankItem(7, "", "", 0L));
                    rankNameList.add(new RankItem(8, "", "", 0L));
                    rankNameList.add(new RankItem(9, "", "", 0L));
                    rankNameList.add(new RankItem(10, "", "", 0L));

                    //给ListView添加collection
                    RankAdapter rankAdapter = new RankAdapter(
                            activity,
                            rankNameList,
                            rankCategory,
                            R.layout.adapter_rank_list_item);
                    rankListView.setAdapter(rankAdapter);
                }

            }

            @Override
            public void onError(int errorCode, String message) {
                // The dialog's button calls loadRankList again with the category and period
                // current at that moment.
                showConfirmDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadRankList();
                    }
                });
            }

        });
    }

}
