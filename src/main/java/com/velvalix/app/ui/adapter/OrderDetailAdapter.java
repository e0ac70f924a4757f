/*
 * Binds an order row with a fixed layout: the user name, the product name after a fixed prefix
 * label, and the date part of the creation time.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.OrderDetail;

import java.util.ArrayList;

public class OrderDetailAdapter extends BaseListAdapter<OrderDetail> {

    public OrderDetailAdapter(Context context, ArrayList<OrderDetail> items) {
        super(context, items, R.layout.adapter_company_detail_order_item);
    }

    @Override
    public void bindView(ViewHolder holder, OrderDetail item, int position) {
        TextView supplierNameTV = holder.findView(R.id.supplierNameTV);
        supplierNameTV.setText(item.getUserName());

        TextView typeTV = holder.findView(R.id.typeTV);
        typeTV.setText("下单" + item.getProductName());

        TextView timeTV = holder.findView(R.id.timeTV);
        // Keeps the first ten characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". A shorter
        // string throws StringIndexOutOfBoundsException.
        timeTV.setText(item.getCreateTime().substring(0,10));
    }
}
