/*
 * Binds a supplier quote row and turns taps on its purchase button into listener callbacks. The
 * adapter itself is the button's click listener. bindView stores the row's SupplierItem as the
 * button tag, and onClick reads the tag back and passes it to the OnSupplierClickListener given at
 * construction, if there is one.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.SupplierItem;
import com.velvalix.app.util.PriceFormatter;

import java.util.ArrayList;

public class SupplierAdapter extends BaseListAdapter<SupplierItem> implements View.OnClickListener {


    public interface OnSupplierClickListener {
        void onSupplierClick(SupplierItem item);
    }

    private OnSupplierClickListener listener;

    public SupplierAdapter(Context context, ArrayList<SupplierItem> items, int layoutRes, OnSupplierClickListener listener) {
        super(context, items, layoutRes);
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, SupplierItem item, int position) {
        Button purchaseBtn = holder.findView(R.id.purchaseBtn);

        // The tag is rewritten on every bind, so a recycled button always carries the item its row
        // now shows.
        purchaseBtn.setTag(item);
        purchaseBtn.setOnClickListener(this);

        TextView priceTV = holder.findView(R.id.priceTV);
        priceTV.setText("￥" + PriceFormatter.formatFenToYuan(item.getPrice()));

        TextView unitTV = holder.findView(R.id.unitTV);
        // The quantity and the baling fill the format arguments of the string resource, in that
        // order.
        unitTV.setText(getString(R.string.supplier_list_unit, item.getQuantity(), item.getBaling()));

        TextView billTV = holder.findView(R.id.billTV);
        billTV.setText(item.getInvoice());

        TextView supplierNameTV = holder.findView(R.id.supplierNameTV);
        supplierNameTV.setText(item.getSupplier());

        TextView updateTimeTV = holder.findView(R.id.updateTimeTV);
        // The update time is shown as received, without parsing or formatting.
        updateTimeTV.setText(item.getUpdateTime());

        TextView cityTV = holder.findView(R.id.cityTV);
        cityTV.setText(item.getArea());

        TextView sourceTV = holder.findView(R.id.sourceTV);
        sourceTV.setText(item.getSource());

    }

    @Override
    public void onClick(View v) {
        // The tag is always the SupplierItem set in bindView, so the cast holds for buttons bound
        // by this adapter.
        SupplierItem item = (SupplierItem) v.getTag();
        if (listener != null) {
            listener.onSupplierClick(item);
        }
    }

}
