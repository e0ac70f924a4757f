/*
 * Lists panorama categories. Each row shows the category name above a wrapping layout of clickable
 * sub-item labels. Each label stores its parent category and its sub-item as keyed view tags. The
 * adapter is the single click listener for all labels: it reads both tags back and passes them to
 * the ItemClickListener.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.PanoramaClassItem;
import com.velvalix.app.ui.view.AutoLinefeedLayoutView;

import java.util.ArrayList;

public class PanoramaClassAdapter extends BaseListAdapter<PanoramaClassItem> implements View.OnClickListener {

    private ItemClickListener listener;


    /**
     * Receives the parent category and the tapped sub-item. If the constructor was given a null
     * listener, taps do nothing.
     */
    public interface ItemClickListener {
        void onSubItemClick(PanoramaClassItem productType, PanoramaClassItem.SubProductItem productItem);
    }


    public PanoramaClassAdapter(Context context, ArrayList<PanoramaClassItem> list, int layoutId, ItemClickListener listener) {
        super(context, list, layoutId);

        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder viewHolder, PanoramaClassItem item, int position) {
        TextView nameTV = viewHolder.findView(R.id.productTypeNameTV);
        nameTV.setText(item.getName());

        AutoLinefeedLayoutView feedLayout = viewHolder.findView(R.id.feedLayout);

        // Removes the labels left from the item last bound to this recycled row; without this
        // step, labels would pile up on every rebind.
        feedLayout.removeAllViews();

        for(PanoramaClassItem.SubProductItem productItem: item.getSubProductItemList()) {
            TextView infoTV = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.adapter_product_classify_second_item_text, null);

            infoTV.setText(productItem.getName());

            // Two separate id keys let one view hold both objects, and onClick reads them back
            // with the same keys.
            infoTV.setTag(R.id.panorama_class_item, item);
            infoTV.setTag(R.id.panorama_class_item_sub, productItem);

            feedLayout.addView(infoTV);

            infoTV.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        PanoramaClassItem productType = (PanoramaClassItem) v.getTag(R.id.panorama_class_item);
        PanoramaClassItem.SubProductItem productItem = (PanoramaClassItem.SubProductItem) v.getTag(R.id.panorama_class_item_sub);

        if (listener != null) {
            listener.onSubItemClick(productType, productItem);
        }
    }
}
