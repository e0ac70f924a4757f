/*
 * Drives paged loading for a ListView: the constructor binds the adapter and a scroll listener and
 * immediately requests page 1 through the DataLoader. Each DataCallback result replaces or appends
 * the adapter's items, stores the reported total and advances currentPage. When a scroll comes to
 * rest on the last row and fewer items are shown than the total, the next page is requested. Item
 * clicks are passed on with the adapter's item for that position.
 */
package com.velvalix.app.ui.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvalix.app.ui.adapter.BaseListAdapter;

import java.util.ArrayList;

public class ListViewLoadHelper<T> {
	private Context context;
	private ListView listView;
	private BaseListAdapter<T> adapter;
	private View footerView;
	private DataLoader<T> dataLoader;
	
	/**
	 * Total reported by the last callback. It stays 0 until the first page arrives, so a scroll
	 * before then loads nothing more.
	 */
	private long totalCount;
	private int currentPage;
	private int pageSize;
	/**
	 * Set when a scroll starts loadMore and cleared only in that request's callback, so scrolling
	 * does not start a second request while one is pending.
	 */
	private boolean loadingMore;
	
	public ListViewLoadHelper(Context context, ListView listView, BaseListAdapter<T> adapter, int footerViewResId, int pageSize, DataLoader<T> dataLoader) {
		this.context = context;
		this.listView = listView;
		this.adapter = adapter;
		this.footerView = LayoutInflater.from(context).inflate(footerViewResId, null);
		this.pageSize = pageSize;
		currentPage = 1;	// 默认加载第一页
		this.dataLoader = dataLoader;
		bindListeners();
		loadFirst();
	}
	
	private void bindListeners() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState && loadingMore==false) {
                    // 判断滑动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1) ) {
                        // Example: page size 20 and total 45. After the first page 20 < 45, so
                        // page 2 is requested; after the third page 45 >= 45, and further loads
                        // stop.
                        if (adapter.getCount() >= totalCount) {
                            Log.i("ListViewLoadDekegate", "数据已经加载完");
                        } else {
                        	loadingMore = true;
                        	loadMore();
                            Log.d("ListViewLoadDekegate", "滑动到底部，准备加载数据...");
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
        });
		
		listView.setAdapter(adapter);
	}
	
	private AdapterView.OnItemClickListener itemClickHandler = new AdapterView.OnItemClickListener() {
		 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			 if (itemClickListener != null) {
				 itemClickListener.onItemClick(parent, view, adapter.getItem(position), id);
			 }
		   }
		};
	
	/**
	 * 首次加载数据
	 */
	public void loadFirst() {
		currentPage = 1;
		// Resetting to 1 allows a reload from scratch, and the callback then sets currentPage to
		// 2.
		dataLoader.load(currentPage, pageSize, new DataCallback<T>() {
			@Override
			public void onDataLoaded(ArrayList<T> items, long totalCount) {
				adapter.setItems(items);
				ListViewLoadHelper.this.totalCount = totalCount;
				Log.i("ListViewLoadDekegate", "loadFirst totalCount : " + totalCount + ",current count :" + adapter.getCount());
				// The click handler is attached only once data has arrived.
				listView.setOnItemClickListener(itemClickHandler);
				
				currentPage++;
			}
		});
	}
	
	/**
	 * 增量加载数据
	 */
	public void loadMore() {
		dataLoader.loadMore(currentPage, pageSize, new DataCallback<T>() {
			@Override
			public void onDataLoaded(ArrayList<T> items, long totalCount) {
				adapter.addItems(items);
				ListViewLoadHelper.this.totalCount = totalCount;
				Log.i("ListViewLoadDekegate", "loadMore totalCount : " + totalCount + ",current count :" + adapter.getCount());
				listView.setOnItemClickListener(itemClickHandler);
				
				currentPage++;
				loadingMore = false;
			}
		});
	}
	
	public static interface DataLoader<T> {
		public void load(int page, int pageSize, DataCallback<T> callback);
		public void loadMore(int page, int pageSize, DataCallback<T> callback);
	}
	
	public static interface DataCallback<T> {
		public void onDataLoaded(ArrayList<T> items, long totalCount);
	}
	
	private ItemClickListener<T> itemClickListener;
	
	public void setItemClickListener(ItemClickListener<T> itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	public static interface ItemClickListener<T> {
		public void onItemClick(AdapterView<?> parent, View view, T item, long id);
	}
}
