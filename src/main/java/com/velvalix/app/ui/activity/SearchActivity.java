/*
 * Search screen that switches between a panel of history and hot-keyword chips and a panel holding
 * a PriceSearchFragment for the current keyword. Three things lead to showSearchResult: tapping a
 * chip, the keyboard's search action, and a keyword passed in the intent. showSearchResult swaps
 * in the fragment, records the keyword in AppPreferences and shows the result panel. The delete
 * button clears the input, brings back the chip panel and reloads it. History is read from
 * preferences directly, while hot keys arrive later from a network request.
 */
package com.velvalix.app.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.HotKeyList;
import com.velvalix.app.ui.fragment.PriceSearchFragment;
import com.velvalix.app.util.AppPreferences;
import com.velvalix.app.util.KeyboardUtil;
import com.velvalix.app.util.EditTextUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

public class SearchActivity extends CommActivity implements View.OnClickListener {
    private EditText searchInput;
    private ImageView deleteButton;
    private View hotKeyFrame;
    private FlexboxLayout hotKeyFlexBox;
    private View historyKeyFrame;
    private FlexboxLayout historyKeyFlexBox;
    private View searchHistoryFrame;
    private View searchResultFrame;
    /**
     * Each chip stores its keyword as its view tag, and searchKeyClickListener reads it back. This
     * lets one listener serve every chip in both boxes.
     */
    private void addSearchKeyView(FlexboxLayout flexboxLayout, String keyword) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.custom_search_hot_key, null);
        TextView keyTV = view.findViewById(R.id.keyTV);
        keyTV.setText(keyword);
        view.setTag(keyword);
        view.setOnClickListener(searchKeyClickListener);
        flexboxLayout.addView(view);
    }

    private View.OnClickListener searchKeyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String keyword = (String) v.getTag();
            Log.d(tag, "searchKeyClickListener keyword :[" + keyword + "]");
            // The chip's keyword goes into the box with the cursor at its end, so the input
            // matches the search being shown.
            EditTextUtil.setTextAndMoveCursorToEnd(searchInput,keyword);
            showSearchResult(keyword);
        }
    };

    private void showSearchResult(String keyword) {
        PriceSearchFragment fragment = PriceSearchFragment.newInstance(keyword);
        // replace() takes any earlier result fragment out of the container, so repeated searches
        // do not stack fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.searchResultFrame, fragment).commit();
        Log.i(tag, "search key : " + keyword);

        // Every search is stored; an empty keyboard search never gets here.
        AppPreferences.addSearchKey(keyword);

        // The result panel and delete button are shown and the chip panel is hidden; the delete
        // case in onClick reverses all three.
        searchResultFrame.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        searchHistoryFrame.setVisibility(View.GONE);
    }

    private void loadSearchData() {
        // 加载历史搜索记录
        loadHistoryKeys();

        // 加载热搜词
        loadHotKeys();

        String hotKey = AppPreferences.getHotSearchKey();

        // 设置默认显示的搜索关键词
        searchInput.setHint(getString(R.string.header_hot_search_key_tip, hotKey));
    }

    private void loadHistoryKeys() {
        Object[] keys = AppPreferences.getSearchHistory().toArray();
        // With no history the method returns before removing views. The history frame keeps
        // whatever state it had; initViews hides it at the start.
        if (keys.length == 0) {
            return;
        }

        historyKeyFlexBox.removeAllViews();

        // 倒序显示，最近的搜索在前
        for (int i = keys.length - 1; i >= 0; i--) {
            addSearchKeyView(historyKeyFlexBox, String.valueOf(keys[i]));
        }

        historyKeyFrame.setVisibility(View.VISIBLE);

    }

    private void loadHotKeys() {
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<HotKeyList>() {
            @Override
            public HotKeyList call() throws ApiException {
                return fetchHotKeys();
            }

            public HotKeyList fetchHotKeys() throws ApiException {
                return ApiService.getHotKeys();
            }

            @Override
            public void onError(int code, String errMsg) {
                // Failures are only logged. The hot-key frame stays hidden, or keeps its earlier
                // chips if a previous load filled it.
                Log.d(tag, "error() called with: code = [" + code + "], errMsg = [" + errMsg + "]");
            }

            @Override
            public void onSuccess(HotKeyList hotKeyList) {
                Log.i(tag, "success hotKeyList : " + new Gson().toJson(hotKeyList));
                // The box is cleared first because loadSearchData runs again after each delete
                // tap. Without this, every hot key would be appended a second time.
                hotKeyFlexBox.removeAllViews();
                for (HotKeyList.HotKey hotKey :
                        hotKeyList.getDatas()) {
                    // 显示热搜词
                    addSearchKeyView(hotKeyFlexBox, hotKey.getKeyword());
                }
                hotKeyFrame.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        searchInput = findViewById(R.id.searchInputET);
        deleteButton = findViewById(R.id.searchKeyDeleteBtn);
        findViewById(R.id.cancelTV).setOnClickListener(this);

        hotKeyFrame = findViewById(R.id.hotKeyFrame);
        hotKeyFlexBox = findViewById(R.id.hotKeyFlexBox);
        hotKeyFrame.setVisibility(View.GONE);

        historyKeyFrame = findViewById(R.id.historyKeyFrame);
        historyKeyFlexBox = findViewById(R.id.historyKeyFlexBox);
        historyKeyFrame.setVisibility(View.GONE);

        searchHistoryFrame = findViewById(R.id.searchHistoryFrame);
        searchResultFrame = findViewById(R.id.searchResultFrame);
    }


    @Override
    public void bindListeners() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch = false;
                // Only the search action is handled. It hides the keyboard and returns true even
                // when the keyword is empty, so an empty search is consumed without changing the
                // panels. Any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtil.hideKeyboard(activity);
                    String keyword = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        showSearchResult(keyword);
                    }
                    isSearch = true;
                }
                return isSearch;
            }
        });

        deleteButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

        // Chips and the hint load first. A keyword passed under "ex_key_search_key" is then placed
        // in the box with the cursor at its end and searched at once, so the result panel replaces
        // the chip panel immediately.
        loadSearchData();
        // 解析传递过来的默认 keyword
        String defKeyWord = getIntent().getStringExtra("ex_key_search_key");
        if (!TextUtils.isEmpty(defKeyWord)) {
            searchInput.setText(defKeyWord);
            searchInput.setSelection(defKeyWord.length());
            showSearchResult(defKeyWord);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTV:
                finish();
                // Passing zero for both animations makes the screen close without a transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.searchKeyDeleteBtn:
                searchInput.setText(null);
                // INVISIBLE keeps the button's space in the layout, which GONE would not.
                deleteButton.setVisibility(View.INVISIBLE);
                searchResultFrame.setVisibility(View.GONE);
                searchHistoryFrame.setVisibility(View.VISIBLE);
                loadSearchData();
                break;
            default:
                break;
        }
    }
}
