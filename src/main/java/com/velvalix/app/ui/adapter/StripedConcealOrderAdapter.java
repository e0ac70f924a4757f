/*
 * Binds a concealed-order row. It shows the enterprise name, the product name after a fixed
 * prefix, the quantity with a unit suffix, the date part of the update time and a status label
 * from AccountUtil. It then paints the row in one of two alternating background colors.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.ConcealOrderDetail;
import com.velvalix.app.util.AccountUtil;

import java.util.ArrayList;

/**
 * 条纹背景
 */
public class StripedConcealOrderAdapter extends BaseListAdapter<ConcealOrderDetail> {
    /**
     * Two backgrounds alternate by row, and their order here decides which one the first row gets.
     */
    private int[] colors = {Color.parseColor("#f7f7f7"), Color.parseColor("#ffffff")};

    public StripedConcealOrderAdapter(Context context, ArrayList<ConcealOrderDetail> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void bindView(ViewHolder holder, ConcealOrderDetail item, int position) {
        TextView tv = holder.findView(R.id.companyTV);
        TextView typeTV = holder.findView(R.id.typeTV);
        TextView quantityTV = holder.findView(R.id.quantityTV);
        TextView timeTV = holder.findView(R.id.timeTV);
        TextView statusTV = holder.findView(R.id.statusTV);

        tv.setText(item.getEntName());
        typeTV.setText("下单" + item.getProductName());
        quantityTV.setText(item.getQuantity() + "吨");
        // Keeps the first ten characters of the update time; a shorter or null value throws.
        timeTV.setText(item.getUpdateTime().substring(0,10));
        statusTV.setText(AccountUtil.getOrderStatusText(item.getStatus()));

        // position % 2 picks the color: even rows get the first entry and odd rows the second, so
        // position 3 gives 3 % 2 = 1, the second color.
        int colorPos = position % colors.length;
        // Set on every bind because a recycled view would otherwise keep the color of its earlier
        // position.
        holder.getRootView().setBackgroundColor(colors[colorPos]);
    }

}
