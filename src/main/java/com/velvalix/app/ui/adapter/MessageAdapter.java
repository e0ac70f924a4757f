/*
 * Binds a message row: the content and the update time reformatted for display.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.MessageItem;
import com.velvalix.app.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;

public class MessageAdapter extends BaseListAdapter<MessageItem> {
    /**
     * Takes a raw ArrayList, so the element type is not checked at compile time. The list must
     * hold MessageItem objects for bindView's parameter cast to succeed.
     */
    public MessageAdapter(Context context, ArrayList items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void bindView(ViewHolder holder, MessageItem item, int position) {
        TextView tv = holder.findView(R.id.contentTV);
        tv.setText(item.getContent());

        tv = holder.findView(R.id.createTimeTV);
        // The update time is parsed as a date-time and then formatted. A ParseException clears the
        // field so a recycled row does not show the previous row's time.
        try {
            tv.setText(DateUtil.formatDate(DateUtil.parseDateTime(item.getUpdateTime())));
        } catch (ParseException e) {
            e.printStackTrace();
            tv.setText(null);
        }
    }
}
