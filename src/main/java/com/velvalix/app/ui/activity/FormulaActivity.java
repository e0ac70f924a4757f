/*
 * Lets the user browse formulas and narrow them by price, publish time, area, or a separate filter
 * screen. The container R.id.frame holds either a FormulaListFragment or a
 * FormulaFiltrateFragment, and currentFragment records which one was put there last. Each price,
 * time or city choice builds a new FormulaListSearch holding only that one criterion.
 * showSearchResult then puts a fresh list fragment in the frame and resets the bar's labels, so
 * the criteria are not combined. The filter checkbox swaps between the stored filter and list
 * fragments, which initData must create before the checkbox is used.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.request.FormulaListSearch;
import com.velvalix.app.ui.fragment.FormulaFiltrateFragment;
import com.velvalix.app.ui.fragment.FormulaListFragment;
import com.velvalix.app.ui.view.FormulaSelectPricePop;
import com.velvalix.app.ui.view.FormulaSelectTimePop;

public class FormulaActivity extends CommActivity {

    private FormulaSelectPricePop priceSelector;
    private TextView priceText;
    private TextView timeText;
    private TextView cityText;

    private FormulaSelectTimePop timeSelector;
    private CheckBox filterCheckBox;
    private View frameView;
    private Fragment currentFragment;

    /**
     * Builds a search holding only the chosen minimum and maximum price; the price button keeps
     * the default label that showSearchResult writes.
     */
    private FormulaSelectPricePop.OnPriceSelectedListener priceListener = new FormulaSelectPricePop.OnPriceSelectedListener() {
        @Override
        public void onPriceSelected(long minPrice, long maxPrice) {
            FormulaListSearch search = new FormulaListSearch();
            search.setMinPrice(minPrice);
            search.setMaxPrice(maxPrice);
            showSearchResult(search);
        }
    };

    private FormulaSelectTimePop.OnTimeSelectedListener timeListener = new FormulaSelectTimePop.OnTimeSelectedListener() {
        @Override
        public void onTimeSelected(String label, String minCreateTime, String maxCreateTime) {
            FormulaListSearch search = new FormulaListSearch();
            search.setMinCreateTime(minCreateTime);
            search.setMaxCreateTime(maxCreateTime);
            showSearchResult(search);
            // The label is written after showSearchResult because resetFilterLabels, called inside
            // it, puts the default text back on timeText; swapping the two lines would lose the
            // chosen label.
            timeText.setText(label);
        }
    };

    /** 显示公式列表 */
    FormulaListFragment searchFragment;
    FormulaFiltrateFragment filterFragment;

    /**
     * Always puts a new list fragment in the frame instead of reusing the old one, and reassigns
     * searchFragment, so the checkbox's uncheck path and applySearch then act on this new
     * instance.
     */
    private void showSearchResult(FormulaListSearch search) {
        searchFragment = new FormulaListFragment();
        searchFragment.setSearch(search);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, searchFragment).commitAllowingStateLoss();
        currentFragment = searchFragment;
        resetFilterLabels();
    }

    /**
     * Restores the default text of the three filter buttons. Unchecking the box fires its listener
     * only if it was checked, and that listener then puts searchFragment back in the frame.
     */
    private void resetFilterLabels() {
        priceText.setText("价格");
        timeText.setText("发布日期");
        cityText.setText("区域");
        filterCheckBox.setChecked(false);
    }

    /**
     * Unlike showSearchResult, this keeps the current list fragment and only hands it a new
     * search; searchFragment is non-null once initData has run.
     */
    public void applySearch(FormulaListSearch search) {
        searchFragment.setSearch(search);
        resetFilterLabels();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_formula;
    }

    @Override
    public void initViews() {
        priceText = findViewById(R.id.selectPriceBtn);
        timeText = findViewById(R.id.selectCreateTimeBtn);
        cityText = findViewById(R.id.selectCityTV);
        filterCheckBox = findViewById(R.id.filtrateCheckButton);
        frameView = findViewById(R.id.frame);
    }

    @Override
    public void bindListeners() {
        findViewById(R.id.cancelTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // slideInFromLeft is called after finish so that it sets the closing transition.
                slideInFromLeft();
            }
        });
        findViewById(R.id.searchInputET).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, SearchActivity.class));
                // Passing 0 and 0 turns off the enter and exit animations for the search screen.
                overridePendingTransition(0, 0);
            }
        });
        filterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Log.i(tag, "onCheckedChanged isChecked : " + isChecked);
                // Checked shows the stored filter fragment; unchecked puts back searchFragment,
                // which is whichever list fragment was created last.
                if (isChecked) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, filterFragment)
                            .commitAllowingStateLoss();
                    currentFragment = filterFragment;
                } else {
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame, searchFragment)
                            .commitAllowingStateLoss();
                    currentFragment = searchFragment;
                }
            }
        });
        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(tag, "selectPriceBtn onClick");
                // The popup is built on the first tap and anchored to the frame; later taps toggle
                // it, so a tap while it is showing closes it.
                if (priceSelector == null) {
                    priceSelector = new FormulaSelectPricePop(activity, frameView, priceListener);
                }
                if (priceSelector.isShowing()) {
                    priceSelector.dismiss();
                } else {
                    priceSelector.show();
                }
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(tag, "selectCreateTimeBtn onClick");
                if (timeSelector == null) {
                    timeSelector = new FormulaSelectTimePop(activity, frameView, timeListener);
                }
                if (timeSelector.isShowing()) {
                    timeSelector.dismiss();
                } else {
                    timeSelector.show();
                }
            }
        });
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectCityActivity.class);
                // Request code 10 is matched in onActivityResult to read the chosen area.
                startActivityForResult(intent, 10);
                slideInFromRight();
            }
        });
    }

    @Override
    public void initData() {
        // Creates both fragments once and the checkbox listener reuses them, while
        // showSearchResult and showFilterFragment later replace them with new instances.
        filterFragment = new FormulaFiltrateFragment();
        searchFragment = new FormulaListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, searchFragment).commitAllowingStateLoss();
        currentFragment = searchFragment;
    }

    /**
     * If the box was checked, unchecking it fires the checkbox listener, which swaps the list
     * fragment back into the frame.
     */
    public void uncheckFilter() {
        filterCheckBox.setChecked(false);
    }

    public void showFilterFragment() {
        // Makes a new filter fragment each time, unlike the checkbox path, which reuses
        // filterFragment; the checkbox state is left as it is.
        filterFragment = new FormulaFiltrateFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, filterFragment).commitAllowingStateLoss();
        currentFragment = filterFragment;
    }

    /** 选择城市 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");

        // Only a successful result for request 10 that carries data is handled; a missing area id
        // extra comes through as -1 and is still put into the search.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            long id = data.getLongExtra("ex_key_area_id", -1);
            String name = data.getStringExtra("ex_key_area_name");
            Log.i(tag, "onActivityResult select city name : " + name + " , id : " + id);
            FormulaListSearch search = new FormulaListSearch();
            search.setAreaId(id);
            showSearchResult(search);
            // Set after showSearchResult for the same reason as the time label: its reset would
            // otherwise overwrite the city name.
            cityText.setText(name);
        }
    }
}
