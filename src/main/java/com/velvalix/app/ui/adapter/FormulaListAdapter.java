/*
 * Binds a formula listing row. It shows the summary text, an optional image, a trade-type label
 * and the material type and product pair. It also shows the price through the fen-to-yuan
 * formatter, the area, the user name, the click count and the update time as relative time.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.model.FormulaItem;
import com.velvalix.app.util.PriceFormatter;
import com.velvalix.app.util.TimeFormatter;

import java.util.ArrayList;

public class FormulaListAdapter extends BaseListAdapter<FormulaItem> {
    public FormulaListAdapter(Context context, ArrayList<FormulaItem> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void bindView(ViewHolder holder, FormulaItem item, int position) {
        TextView miniContentTV = holder.findView(R.id.miniContentTV);
        miniContentTV.setText(item.getMini_content());

        ImageView icon = holder.findView(R.id.imageView);
        String imageUrl = item.getImageUrl();
        // An empty URL clears the image, and any load still running for it, so a recycled row
        // does not keep the previous item's image.
        if(!TextUtils.isEmpty(imageUrl)){
            Glide.with(context).load(imageUrl).into(icon);
        } else {
            Glide.clear(icon);
        }

        TextView typeTV = holder.findView(R.id.typeTV);
        // Type 1 and type 2 each have their own label, and any other value shows a fallback label.
        if (item.getType() == 1) {
            typeTV.setText("出售");
        } else if (item.getType() == 2) {
            typeTV.setText("求购");
        } else {
            typeTV.setText("未知");
        }

        TextView typeNameTV = holder.findView(R.id.typeNameTV);
        // Joins the material type name and the product name with a slash, so "A" and "B" become
        // "A/B".
        typeNameTV.setText(String.format("%s/%s", item.getPlastic_material_type_name(), item.getPlastic_material_product_name()));

        TextView amountTV = holder.findView(R.id.amountTV);
        amountTV.setText(PriceFormatter.formatFenToYuan(item.getPrice()));

        TextView cityTV = holder.findView(R.id.cityTV);
        cityTV.setText(item.getArea());

        ImageView headerIV = holder.findView(R.id.headerIV);

        TextView userNameTV = holder.findView(R.id.userNameTV);
        userNameTV.setText(item.getUser_name());

        TextView clicksTV = holder.findView(R.id.clicksTV);
        // The int is converted to a String because setText with a bare int is treated as a string
        // resource id.
        clicksTV.setText(String.valueOf(item.getClicks()));


        TextView timeTV = holder.findView(R.id.timeTV);
        // The update time is shown relative to now rather than as a fixed timestamp.
        timeTV.setText(TimeFormatter.toRelativeTime(item.getUpdateTime()));
    }

}
