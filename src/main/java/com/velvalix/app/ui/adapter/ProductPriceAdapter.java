/*
 * Fills a product price row from a ProductPriceItem. The row shows the product name with its
 * manufacturer, the area, the recommended supplier, the minimum price converted from fen to yuan
 * with a yuan sign, the supplier count, and the source text.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.ProductPriceItem;
import com.velvalix.app.util.PriceFormatter;

import java.util.ArrayList;

public class ProductPriceAdapter extends BaseListAdapter<ProductPriceItem> {

    public ProductPriceAdapter(Context context, ArrayList<ProductPriceItem> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, ProductPriceItem item, int position) {
        TextView supplierNameTV = viewHolder.findView(R.id.supplierNameTV);
        TextView cityTV = viewHolder.findView(R.id.cityTV);
        TextView companyTV = viewHolder.findView(R.id.companyTV);
        TextView priceTV = viewHolder.findView(R.id.priceTV);
        TextView supplierTV = viewHolder.findView(R.id.supplierTV);
        TextView sourceTV = viewHolder.findView(R.id.sourceTV);

        supplierNameTV.setText(item.getProductName() + " " + item.getManufacturer());
        cityTV.setText(item.getArea());
        companyTV.setText(item.getRecommendSupplier());
        priceTV.setText("￥" + PriceFormatter.formatFenToYuan(item.getMinPrice()));
        // The supplier count is the format argument of price_list_supplier_count, so that resource
        // sets the wording around the number.
        supplierTV.setText(getString(R.string.price_list_supplier_count, item.getSupplierNum()));
        sourceTV.setText(item.getSource());
    }
}
