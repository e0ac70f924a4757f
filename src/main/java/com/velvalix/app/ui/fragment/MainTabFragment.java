/*
 * Adds a shared header to the main tabs: a hot search hint, a message entry and an unread count
 * badge, all read from AppPreferences. onViewReady registers a receiver for two broadcast actions
 * and fills the header. Each of those broadcasts refills it, and onDestroy unregisters the
 * receiver. The show*Tab methods forward to the MainActivity given through setMainActivity.
 */
package com.velvalix.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.ui.activity.MainActivity;
import com.velvalix.app.ui.activity.MessageListActivity;
import com.velvalix.app.util.AppPreferences;

public abstract class MainTabFragment extends BaseFragment {

    private TextView hotSearchView;
    private View msgFrame;
    private TextView msgCountView;

    protected MainActivity mainActivity;

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Each view is looked up again and skipped when null, so tabs whose layout lacks part of the
     * header still work.
     */
    private void refreshHeader() {
        hotSearchView = findViewById(R.id.hotSearchKeyTV);
        if (hotSearchView != null) {
            String hotKey = AppPreferences.getHotSearchKey();
            hotSearchView.setText(getString(R.string.header_hot_search_key_tip, hotKey));
        }

        msgFrame = findViewById(R.id.msgFrame);
        if (msgFrame != null) {
            msgFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(getContext(), MessageListActivity.class);
                    startActivity(intent);
                    animateTransition();
                }
            });
        }

        msgCountView = findViewById(R.id.msgCountTV);
        if (msgCountView != null) {
            int msgCount = AppPreferences.getMessageListCount();
            // A zero count hides the badge with INVISIBLE, which keeps its space; the text is
            // still set.
            if (msgCount == 0) {
                msgCountView.setVisibility(View.INVISIBLE);
            } else {
                msgCountView.setVisibility(View.VISIBLE);
            }
            msgCountView.setText(String.valueOf(msgCount));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(logTag, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
            final String action = intent.getAction();
            // Both actions trigger the same full refresh, so the whole header is rebuilt whichever
            // value changed.
            if (action.equals("broadcast_hot_search_key")) {
                refreshHeader();
            } else if (action.equals("broadcast_message_list_count_key")) {
                refreshHeader();
            }
        }
    };
    @Override
    protected void onViewReady(View rootView) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_hot_search_key");
        filter.addAction("broadcast_message_list_count_key");
        // Registered on the context here and unregistered in onDestroy; the two calls must stay
        // paired.
        getContext().registerReceiver(receiver, filter);
        refreshHeader();
    }

    public void showPriceTab() {
        // mainActivity must be set through setMainActivity before any of these tab methods is
        // called.
        mainActivity.showPriceTab();
    }

    public void showFoundryTab() {
        mainActivity.showFoundryTab();
    }

    public void showPanoramaTab() {
        mainActivity.showPanoramaById(-1L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(receiver);
    }
}
