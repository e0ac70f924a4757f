/*
 * Binds a company product quote row with a fixed layout. It shows the product name with the model,
 * the quantity with a unit suffix, the baling, the area and the price with a currency sign.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.PriceInfo;
import com.velvalix.app.util.PriceFormatter;

import java.util.ArrayList;

/**
 * 企业详情 - 产品报价
 */
public class PriceInfoAdapter extends BaseListAdapter<PriceInfo> {

    public PriceInfoAdapter(Context context, ArrayList<PriceInfo> items) {
        super(context, items, R.layout.adapter_company_detail_price_item);
    }

    @Override
    public void bindView(ViewHolder holder, PriceInfo item, int position) {
        TextView titleTV = holder.findView(R.id.titleTV);
        // Name and model are joined by a single space.
        titleTV.setText(item.getProductName() + " " + item.getModel());

        TextView quantityTV = holder.findView(R.id.quantityTV);
        // The quantity is shown as returned, followed by a unit suffix; string concatenation
        // avoids the int-as-resource-id overload.
        quantityTV.setText(item.getQuantity() + "吨");

        TextView balingTV = holder.findView(R.id.balingTV);
        balingTV.setText(item.getBaling());

        TextView areaTV = holder.findView(R.id.areaTV);
        areaTV.setText(item.getArea());

        TextView priceTV = holder.findView(R.id.priceTV);
        // The currency sign is prepended to the output of the fen-to-yuan formatter.
        priceTV.setText("￥"+PriceFormatter.formatFenToYuan(item.getPrice()));
    }
}
