/*
 * Lists product types. Each row shows the type name and a wrapping layout of product-name labels.
 * Every label stores its product name as its tag and uses the adapter as its click listener. The
 * adapter's onClick passes that name to ProductSelectListener.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.ui.view.AutoLinefeedLayoutView;

import java.util.ArrayList;

public class ProductTypeAdapter extends BaseListAdapter<ProductType> implements View.OnClickListener {

    private ProductSelectListener listener;


    public interface ProductSelectListener {
        void onProductSelected(String productName);
    }


    public ProductTypeAdapter(Context context, ArrayList<ProductType> list, int layoutId, ProductSelectListener listener) {
        super(context, list, layoutId);

        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder viewHolder, ProductType item, int position) {
        TextView nameTV = viewHolder.findView(R.id.productTypeNameTV);
        nameTV.setText(item.getProductTypeName());

        AutoLinefeedLayoutView feedLayout = viewHolder.findView(R.id.feedLayout);

        // Recycled rows still hold the previous item's labels, so these are removed before this
        // item's labels are added.
        feedLayout.removeAllViews();

        for(ProductType.ProductItem productItem: item.getProductList()) {
            TextView infoTV = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_product_classify_second_item_text, null);

            infoTV.setText(productItem.getProductName());
            // Only the name is tagged, so the listener receives a String rather than the
            // ProductItem. To the listener, two products with the same name look the same.
            infoTV.setTag(productItem.getProductName());

            feedLayout.addView(infoTV);
            infoTV.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        String productName = (String) v.getTag();

        if (listener != null) {
            listener.onProductSelected(productName);
        }
    }
}
