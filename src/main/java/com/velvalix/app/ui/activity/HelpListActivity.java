/*
 * Shows a paged list of help documents and opens one in HelpDocumentDetailActivity when tapped.
 * loadData resets to page 1, installs an empty adapter and calls loadFirstPage; after that, the
 * scroll listener calls loadNextPage each time the list comes to rest on its last row while fewer
 * items are shown than the server's total. The fields loading, totalCount and currentPage are
 * shared by the scroll listener and both request callbacks. The item click listener is removed
 * while any request is running and put back when it ends.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.NewsDetailItem;
import com.velvalix.app.model.NewsList;
import com.velvalix.app.ui.adapter.NewsDetailAdapter;

import java.util.ArrayList;

public class HelpListActivity extends HeaderActivity {

    private ListView newsListView;

    private NewsDetailAdapter newsAdapter;

    private View footerView;

    /**
     * Set by the scroll listener just before loadNextPage and cleared on either result, so a
     * second scroll cannot start another page request while one is running.
     */
    private boolean loading;

    /**
     * Sent as the type argument of every getNewsList call. isRecommend stays null, so no recommend
     * flag is passed.
     */
    private Integer newsType = 4;

    private Integer isRecommend = null;

    /**
     * Item count reported by the last response. It stays 0 until the first page arrives, so on a
     * fresh screen the scroll check cannot request more pages before then.
     */
    private int totalCount;

    /**
     * Page number for the next request. It is raised only after a successful response, so a failed
     * page is asked for again on the next scroll.
     */
    private int currentPage = 1;

    private int pageSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_list;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_help_document;
    }

    @Override
    public void initViews() {
        newsListView = findViewById(R.id.newsListView);
        footerView = LayoutInflater.from(activity).inflate(R.layout.custome_list_view_loading, null);
    }

    @Override
    public void setListeners() {
        newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once the list stops at its last item and more items exist
                if (scrollState == SCROLL_STATE_IDLE && !loading) {
                    // view.getCount() counts the footer as well while it is attached, but the
                    // footer is only attached during a request, when loading already blocks this
                    // check.
                    boolean isLastItem = view.getLastVisiblePosition() == view.getCount() - 1;
                    if (isLastItem && newsAdapter.getCount() < totalCount) {
                        loading = true;
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    @Override
    public void loadData() {
        // Resets paging before the new adapter is installed, so the first request always asks for
        // page 1.
        currentPage = 1;
        newsAdapter = new NewsDetailAdapter(activity, new ArrayList<NewsDetailItem>(), R.layout.adapter_news_list_item);
        newsListView.setAdapter(newsAdapter);
        newsListView.setOnItemClickListener(itemClickListener);
        loadFirstPage();
    }

    private void loadFirstPage() {
        // first loading
        newsListView.setOnItemClickListener(null);
        // On failure only a message is shown and clicks come back; currentPage and totalCount stay
        // as they were.
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {

            @Override
            public void onError(int code, String errorMessage) {
                showMessage("网络异常，请稍候再试");
                newsListView.setOnItemClickListener(itemClickListener);
            }

            @Override
            public void onSuccess(Object result) {
                handleNewsList((NewsList) result);
            }

            @Override
            public Object call() throws ApiException {
                return requestNewsList();
            }

            /**
             * handle news list
             */
            public void handleNewsList(NewsList newsList) {
                totalCount = newsList.getCount();
                newsAdapter.addItems(newsList.getDatas());
                // Logs the server total next to the adapter count, the two values the scroll
                // listener compares.
                Log.i(tag, "totalCount : " + totalCount + ",current count :" + newsAdapter.getCount());
                newsListView.setOnItemClickListener(itemClickListener);
                // Moves to page 2 only after the data is in the adapter, so the next loadNextPage
                // asks for the page after this one.
                currentPage++;
            }

            /**
             * request news list
             */
            public NewsList requestNewsList() throws ApiException {
                return ApiService.getNewsList(newsType, isRecommend, pageSize, currentPage);
            }

        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(activity, HelpDocumentDetailActivity.class);
            // The tapped NewsDetailItem is passed to the detail screen under "ex_key_news_detail".
            intent.putExtra("ex_key_news_detail", (NewsDetailItem) newsAdapter.getItem(position));
            startActivity(intent);
            slideInFromRight();
        }
    };


    private void loadNextPage() {
        // Shows the loading row below the list. Both the error and success paths remove it.
        newsListView.addFooterView(footerView);
        newsListView.setOnItemClickListener(null);
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback() {

            @Override
            public void onError(int code, String errorMessage) {
                showMessage("网络异常，请稍候再试");
                // The error path restores clicks and clears loading but leaves currentPage alone,
                // so the same page can be retried.
                newsListView.setOnItemClickListener(itemClickListener);
                loading = false;
                newsListView.removeFooterView(footerView);
            }

            @Override
            public void onSuccess(Object result) {
                handleNewsList((NewsList) result);
            }

            @Override
            public Object call() throws ApiException {
                return requestNewsList();
            }

            /**
             * handle news list
             */
            public void handleNewsList(NewsList newsList) {
                totalCount = newsList.getCount();
                newsAdapter.addItems(newsList.getDatas());
                Log.i(tag, "totalCount : " + totalCount + ",current count :" + newsAdapter.getCount());
                newsListView.setOnItemClickListener(itemClickListener);
                currentPage++;
                // loading is cleared only after currentPage has advanced, so the next scroll asks
                // for the following page.
                loading = false;
                newsListView.removeFooterView(footerView);
            }

            /**
             * request news list
             */
            public NewsList requestNewsList() throws ApiException {
                return ApiService.getNewsList(newsType, isRecommend, pageSize, currentPage);
            }

        });
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-from-left transition after super.finish so it applies to leaving this
        // screen.
        slideInFromLeft();
    }
}
