/*
 * Shows one news article passed whole in the intent, followed by a short list of recommended
 * articles. loadData fills the header views and WebView directly from the serialized item, then
 * requests a news list. On success it attaches an adapter whose clicks open another
 * NewsDetailActivity with the clicked item, so detail screens can stack on each other. A share
 * menu item is inflated and, when picked, only logged.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.api.HttpRequestUtil.ResultCallback;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.NewsDetailItem;
import com.velvalix.app.model.NewsList;
import com.velvalix.app.ui.adapter.NewsDetailAdapter;
import com.velvalix.app.util.HtmlUtils;

public class NewsDetailActivity extends HeaderActivity{

	private TextView titleView,authorView,readCountView,
			createTimeView,subTitleView;

	private WebView contentView;
	private ListView recommendList;

	private NewsDetailAdapter recommendAdapter;

	private NewsDetailItem newsItem;

	@Override
	public int getLayoutId() {
		return R.layout.activity_news_detail;
	}

	@Override
	public int getTitleResId() {
		return R.string.title_news_detail;
	}

	@Override
	public void initViews() {
		titleView = findViewById(R.id.titleTV);
		authorView = findViewById(R.id.authorTV);
		readCountView = findViewById(R.id.readQuantityTV);
		createTimeView = findViewById(R.id.createTimeTV);
		subTitleView = findViewById(R.id.subTitleTV);
		contentView = findViewById(R.id.webView);
		recommendList = findViewById(R.id.newsRecommendList);


	}

	@Override
	public void setListeners() {
	}

	@Override
	public void loadData() {
		// The extra is dereferenced immediately, so callers must always put a NewsDetailItem under
		// this key, as NewsListActivity does.
		newsItem = (NewsDetailItem) getIntent().getSerializableExtra("ex_key_news_detail");
		titleView.setText(newsItem.getTitle());
		authorView.setText(newsItem.getAuthor());
		// The read count is converted to a string and formatted into the news_detail_read_quantity
		// resource.
		readCountView.setText(getString(R.string.news_detail_read_quantity, String.valueOf(newsItem.getReadQuantity())));
		// Only the first ten characters of the create time are shown, so a yyyy-MM-dd HH:mm value
		// displays as its yyyy-MM-dd part. The value must be at least ten characters long for
		// substring to succeed.
		createTimeView.setText(newsItem.getCreateTime().substring(0,10));
		subTitleView.setText(newsItem.getSubTitle());
		contentView.loadData(HtmlUtils.toHtml(newsItem.getContent()),"text/html; charset=UTF-8",null);

		HttpRequestUtil.request(new ResultCallback<NewsList>() {
			@Override
			public NewsList call() throws ApiException {
				return fetchNewsList();
			}

			@Override
			public void onError(int code, String message) {

			}

			@Override
			public void onSuccess(NewsList result) {
				// The adapter is created only once the list arrives, and the click listener is set
				// right after it, so a tap can never reach recommendAdapter before it exists.
				recommendAdapter = new NewsDetailAdapter(activity,result.getDatas(),R.layout.adapter_news_list_item);
				recommendList.setAdapter(recommendAdapter);
				recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						NewsDetailItem item = (NewsDetailItem) recommendAdapter.getItem(position);
						Intent intent = new Intent(activity,NewsDetailActivity.class);
						intent.putExtra("ex_key_news_detail",item);
						startActivity(intent);
						slideInFromRight();
					}
				});
			}

			private NewsList fetchNewsList() throws ApiException{
				// By the argument order used in NewsListActivity (type, isRecommend, page size, page),
				// this asks for page 1 with a page size of 3, type null and isRecommend 0.
				return ApiService.getNewsList(null, 0,3,1);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_news_detail, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Only the share item is recognised, and it only writes a log line; every item then goes on to
	 * the superclass handler.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			case R.id.action_share:
				Log.i(tag, "onOptionsItemSelected: 分享");
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
