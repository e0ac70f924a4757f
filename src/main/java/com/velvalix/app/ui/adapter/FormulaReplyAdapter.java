/*
 * Binds a reply row in a formula detail list with a fixed layout: the replier's avatar, the user
 * name, the content and the creation time as relative time.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.model.FormulaReply;
import com.velvalix.app.util.TimeFormatter;

import java.util.ArrayList;

public class FormulaReplyAdapter extends BaseListAdapter<FormulaReply> {
    /**
     * The layout is fixed here, so callers pass only the context and the items.
     */
    public FormulaReplyAdapter(Context context, ArrayList<FormulaReply> items) {
        super(context, items, R.layout.adapter_formula_detail_reply_list_item);
    }

    @Override
    public void bindView(ViewHolder holder, FormulaReply item, int position) {
        ImageView avatorIV = holder.findView(R.id.headerIV);
        // The default header image shows while the avatar loads and stays if loading fails, so a
        // recycled row never keeps an old avatar. centerCrop fills the view and trims the
        // overflow.
        Glide.with(context)
                .load(item.getAvatar())
                .placeholder(R.mipmap.icon_header_image_default)
                .centerCrop()
                .error(R.mipmap.icon_header_image_default)
                .into(avatorIV);
        TextView userNameTV = holder.findView(R.id.userNameTV);
        userNameTV.setText(item.getUserName());

        TextView contentTV = holder.findView(R.id.contentTV);
        contentTV.setText(item.getContent());

        TextView timeTV = holder.findView(R.id.timeTV);
        timeTV.setText(TimeFormatter.toRelativeTime(item.getCreateTime()));
    }
}
