/*
 * Shows an order's tracking history. Each OrderTrack row gets a month-day and an hour-minute cut
 * from its creation time, its note, and a horizontal strip of thumbnails that Glide loads. The
 * thumbnail size and margin are read once from dimension resources in the constructor and reused
 * for every row.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.velvalix.app.R;
import com.velvalix.app.model.OrderTrack;
import com.velvalix.app.util.AccountUtil;

import java.util.ArrayList;

public class OrderTrackAdapter extends BaseListAdapter<OrderTrack> {

    private int itemImageSize;
    private int itemMargin;

    public OrderTrackAdapter(Context context, ArrayList<OrderTrack> list) {
        super(context, list, R.layout.adapter_order_history_item);

        itemImageSize = context.getResources().getDimensionPixelSize(R.dimen.order_track_image_size);

        itemMargin = context.getResources().getDimensionPixelOffset(R.dimen.default_margin);
    }

    @Override
    public void bindView(ViewHolder viewHolder, OrderTrack item, int position) {
        TextView dateTV = viewHolder.findView(R.id.dateTV);
        TextView timeTV = viewHolder.findView(R.id.timeTV);
        TextView descTV = viewHolder.findView(R.id.descTV);

        // Assumes createTime has the shape yyyy-MM-dd HH:mm... Characters 5 to 9 give MM-dd and
        // characters 11 to 15 give HH:mm. A string shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        String date = item.getCreateTime().substring(5, 10);
        String time = item.getCreateTime().substring(11, 16);
        dateTV.setText(date);
        timeTV.setText(time);
        descTV.setText(item.getNote());

        LinearLayout viewList = viewHolder.findView(R.id.viewList);
        // Recycled rows still hold the previous item's thumbnails, so they are cleared before this
        // item's are added.
        viewList.removeAllViews();

        // 显示图片
        for (String image : AccountUtil.getTrackImages(item)) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.custom_order_track_image, null);

            Glide.with(context)
                    .load(image)
                    .transform(new CenterCrop(context))
                    .into(imageView);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemImageSize, itemImageSize);
            // Each thumbnail is a square of itemImageSize with only a right margin, so the images
            // sit in a row itemMargin apart.
            layoutParams.setMargins(0, 0, itemMargin, 0);

            viewList.addView(imageView, layoutParams);
        }
    }
}
