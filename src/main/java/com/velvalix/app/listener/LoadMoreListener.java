/*
 * Same trigger as EndlessScrollListener: onBottomReached runs when scrolling stops with the last
 * item visible. Only that method is left to subclasses.
 */
package com.velvalix.app.listener;

import android.widget.AbsListView;

public abstract class LoadMoreListener implements AbsListView.OnScrollListener {

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Don't take any action on changed
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            onBottomReached();
        }
    }

    public abstract void onBottomReached();
}
