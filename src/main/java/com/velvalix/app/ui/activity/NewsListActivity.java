/*
 * Shows a paged news list that loads more as the user scrolls. loadData resets to page 1 and
 * installs an empty adapter, then loadFirstPage appends the first page. When scrolling stops on
 * the last row and fewer items are loaded than the server's total, the scroll listener calls
 * loadNextPage. The page, totalCount and loading fields are shared by these paths: page advances
 * only after a successful load, and loading blocks a second request while one is running.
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
import com.velvalix.app.api.HttpRequestUtil.ResultCallback;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.NewsDetailItem;
import com.velvalix.app.model.NewsList;
import com.velvalix.app.ui.adapter.NewsDetailAdapter;

import java.util.ArrayList;

public class NewsListActivity extends HeaderActivity {

	/**
	 * typeId 0 and isRecommend null are passed unchanged to every getNewsList call; nothing in this
	 * class changes them.
	 */
	private Integer typeId = 0;
	private Integer isRecommend = null;
	private ListView listView;
	private NewsDetailAdapter adapter;

	/**
	 * The total reported by the most recent successful response, compared with adapter.getCount()
	 * to decide whether more pages exist. It starts at 0.
	 */
	private int totalCount;
	private int page = 1,pageSize = 10;
	private boolean loading;

	private View footerView;
	/**
	 * A single shared instance, so each request can detach it during a load and attach the same
	 * listener again on success or error.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			Intent intent = new Intent(activity,NewsDetailActivity.class);
			NewsDetailItem item = (NewsDetailItem) adapter.getItem(position);
			intent.putExtra("ex_key_news_detail",item);
			startActivity(intent);
			slideInFromRight();
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_news_list;
	}

	@Override
	public int getTitleResId() {
		return R.string.title_news_list;
	}

	@Override
	public void initViews() {
		listView = findViewById(R.id.newsListView);
		// Inflated once with no parent and reused as the loading footer for every next-page
		// request.
		footerView = LayoutInflater.from(activity).inflate(R.layout.custome_list_view_loading,null);
	}

	@Override
	public void setListeners() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE){  //滑动停止状态时
					// The last visible position equals count minus one only when the final row is
					// on screen. Example: with 10 items loaded and a total of 25, 10 < 25, so page
					// 2 is requested; with 25 of 25 it only logs. Before the first page arrives,
					// both counts are 0, so nothing is requested.
					if (!loading && view.getLastVisiblePosition() == view.getCount()-1) {       //是否到达底部
						if (adapter.getCount() >= totalCount){
							Log.i(tag,"新闻数据已经加载完");
						}else {
							// Set before the request, so further idle events at the bottom are
							// ignored until onSuccess or onError clears it.
							loading = true;
							loadNextPage();
							Log.d(tag, "滑动到底部，准备加载数据...");
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	public void loadData() {
		page = 1;
		adapter = new NewsDetailAdapter(activity,new ArrayList<NewsDetailItem>(),R.layout.adapter_news_list_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		loadFirstPage();
	}

	@Override
	public void finish() {
		super.finish();
		slideInFromLeft();
	}

	private void loadNextPage(){
		// The footer is shown and item clicks are disabled while the page loads; both callbacks
		// undo these two steps.
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(null);
		HttpRequestUtil.request(new ResultCallback<NewsList>() {
			@Override
			public NewsList call() throws ApiException {
				return fetchNewsList();
			}

			@Override
			public void onError(int code, String message) {
				showMessage("网络异常，请稍候再试");
				listView.setOnItemClickListener(itemClickListener);
				loading = false;
				listView.removeFooterView(footerView);
			}

			@Override
			public void onSuccess(NewsList result) {
				// totalCount is refreshed from every response, so a change in the server's total
				// is used at the next bottom check.
				totalCount = result.getCount();
				adapter.addItems(result.getDatas());
				Log.i(tag,"totalCount : "+totalCount+",current count :"+adapter.getCount());
				listView.setOnItemClickListener(itemClickListener);
				// page is incremented only after the items are appended; on error it stays the
				// same, so the next scroll to the bottom requests that page again.
				page++;
				loading = false;
				listView.removeFooterView(footerView);
			}

			private NewsList fetchNewsList() throws ApiException{
				// Reads page when the request runs, so it uses the value from before the increment
				// in onSuccess.
				return ApiService.getNewsList(typeId, isRecommend, pageSize, page);
			}
		});
	}

	/**
	 * Unlike loadNextPage, this adds no footer and never sets loading. The scroll check cannot
	 * overlap it, because totalCount remains 0 until this request succeeds.
	 */
	private void loadFirstPage(){
		listView.setOnItemClickListener(null);
		HttpRequestUtil.request(new ResultCallback<NewsList>() {
			@Override
			public NewsList call() throws ApiException {
				return fetchNewsList();
			}

			@Override
			public void onError(int code, String message) {
				showMessage("网络异常，请稍候再试");
				listView.setOnItemClickListener(itemClickListener);
			}

			@Override
			public void onSuccess(NewsList result) {
				totalCount = result.getCount();
				adapter.addItems(result.getDatas());
				Log.i(tag,"totalCount : "+totalCount+",current count :"+adapter.getCount());
				listView.setOnItemClickListener(itemClickListener);
				page++;
			}

			private NewsList fetchNewsList() throws ApiException{
				return ApiService.getNewsList(typeId, isRecommend, pageSize, page);
			}
		});
	}
}
