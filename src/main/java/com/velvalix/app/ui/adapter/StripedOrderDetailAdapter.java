/*
 * Binds an order detail row with striped backgrounds. It shows the enterprise name, the product
 * name after a fixed prefix, the quantity with a unit suffix, the first ten characters of the
 * creation time and a status label from AccountUtil.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.OrderDetail;
import com.velvalix.app.util.AccountUtil;

import java.util.ArrayList;

/**
 * 条纹背景
 */
public class StripedOrderDetailAdapter extends BaseListAdapter<OrderDetail>{
    /**
     * The first entry colors even positions and the second colors odd positions.
     */
    private int[] colors = {Color.parseColor("#f7f7f7"), Color.parseColor("#ffffff") };

    public StripedOrderDetailAdapter(Context context, ArrayList<OrderDetail> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void bindView(ViewHolder holder, OrderDetail item, int position) {
        TextView tv = holder.findView(R.id.companyTV);
        TextView typeTV = holder.findView(R.id.typeTV);
        TextView quantityTV = holder.findView(R.id.quantityTV);
        TextView timeTV = holder.findView(R.id.timeTV);
        TextView statusTV = holder.findView(R.id.statusTV);

        tv.setText(item.getEntName());
        typeTV.setText("下单" + item.getProductName());
        quantityTV.setText(item.getQuantity()+"吨");
        // Uses the creation time, not the update time; the value must have at least ten
        // characters.
        timeTV.setText(item.getCreateTime().substring(0, 10));
        statusTV.setText(AccountUtil.getOrderStatusText(item.getStatus()));

        // For example, position 4 gives 4 % 2 = 0, so that row gets the first color; the color is
        // reapplied on each bind because views are reused.
        int colorPos = position % colors.length;
        holder.getRootView().setBackgroundColor(colors[colorPos]);
    }
}
