/*
 * Fills an order list row from an OrderDetail. The row shows the status text, the total amount, a
 * title built from the order type and sometimes the product names, the supplier name, the unit
 * price and a quantity line from a string resource. Both prices arrive in fen and PriceFormatter
 * turns them into yuan strings. Only the total gets a yuan sign in front.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.OrderDetail;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.PriceFormatter;

import java.util.ArrayList;

public class OrderDetailAdapter2 extends BaseListAdapter<OrderDetail> {
    /**
     * The list parameter is a raw ArrayList, so element types are not checked here. Each element
     * is treated as an OrderDetail when its row is bound.
     */
    public OrderDetailAdapter2(Context context, ArrayList list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, OrderDetail item, int position) {
        TextView statusTV = viewHolder.findView(R.id.statusTV);
        TextView amountTV = viewHolder.findView(R.id.amountTV);
        TextView orderTitleTV = viewHolder.findView(R.id.orderTitleTV);
        TextView supplierNameTV = viewHolder.findView(R.id.entNameTV);
        TextView priceTV = viewHolder.findView(R.id.priceTV);
        TextView quantityTV = viewHolder.findView(R.id.quantityTV);
        TextView sourceTV = viewHolder.findView(R.id.sourceTV);

        statusTV.setText(AccountUtil.getOrderStatusText(item.getStatus()));
        amountTV.setText("￥" + PriceFormatter.formatFenToYuan(item.getAmount()));

        StringBuilder title = new StringBuilder();
        // The title always starts with the order type; product type and name are added only when
        // findProductItemById finds the product id.
        title.append(AccountUtil.getSourceTypeText(item.getOrderType())).append(" ");
        if (AccountUtil.findProductItemById(item.getProductId()) != null) {
            title.append(item.getProductTypeName()).append(" ");
            title.append(item.getProductName()).append("  ");
        }
        orderTitleTV.setText(title);

        supplierNameTV.setText(item.getEntName());

        priceTV.setText(PriceFormatter.formatFenToYuan(item.getPrice()));

        // The quantity is the format argument of the order_detail_quantity_buy resource, so that
        // resource must accept the quantity's type.
        quantityTV.setText(getString(R.string.order_detail_quantity_buy, item.getQuantity()));
    }
}
