/*
 * Calls onBottomReached when scrolling comes to rest with the list's last item visible. Both
 * scroll callbacks are final, so subclasses only supply onBottomReached.
 */
package com.velvalix.app.listener;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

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
