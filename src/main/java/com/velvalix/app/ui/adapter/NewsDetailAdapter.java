/*
 * Binds a news row: the head image loaded with Glide, the title and the creation time shown as a
 * Chinese-style date.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.model.NewsDetailItem;
import com.velvalix.app.util.DateUtil;

import java.util.ArrayList;

public class NewsDetailAdapter extends BaseListAdapter<NewsDetailItem> {
    public NewsDetailAdapter(Context context, ArrayList<NewsDetailItem> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void bindView(ViewHolder holder, NewsDetailItem item, int position) {
        TextView titleTV = holder.findView(R.id.titleTV);
        TextView dateTV = holder.findView(R.id.dateTV);
        ImageView logoIV = holder.findView(R.id.logoIV);

        Glide.with(context).load(item.getHeadImg()).into(logoIV);

        titleTV.setText(item.getTitle());
        // Any exception from parsing or formatting, not only ParseException, leaves the date text
        // empty so a reused row shows nothing stale.
        try {
            dateTV.setText(DateUtil.formatChineseDate(DateUtil.parseDateTime(item.getCreateTime())));
        } catch (Exception e) {
            e.printStackTrace();
            dateTV.setText("");
        }
    }
}
