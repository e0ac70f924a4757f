/*
 * Lists price quotes that have delete and modify buttons. Each row shows the product name and
 * model, the supply quantity, the baling, the area, and the price converted from fen to yuan. Both
 * buttons carry the PriceInfo itself as their tag. Two shared listeners read that tag back and
 * pass it to onDelete or onModify on the PriceActionListener.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.PriceInfo;
import com.velvalix.app.util.PriceFormatter;

import java.util.ArrayList;

public class PriceListAdapter extends BaseListAdapter<PriceInfo> {

    private PriceActionListener listener;

    public PriceListAdapter(Context context, ArrayList<PriceInfo> list,
                            PriceActionListener listener) {
        // The row layout is fixed here rather than passed in, so the ids that bindView looks up
        // always come from this layout.
        super(context, list, R.layout.adapter_price_list_item);

        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder viewHolder, PriceInfo item, int position) {
        TextView productTitleTV = viewHolder.findView(R.id.productTitleTV);
        TextView quantityTV = viewHolder.findView(R.id.quantityTV);
        TextView balingTV = viewHolder.findView(R.id.balingTV);
        TextView areaTV = viewHolder.findView(R.id.areaTV);
        TextView priceTV = viewHolder.findView(R.id.priceTV);

        productTitleTV.setText(item.getProductName() + " " + item.getModel());
        quantityTV.setText(getString(R.string.order_detail_quantity_supply, item.getQuantity()));
        balingTV.setText(item.getBaling());
        areaTV.setText(item.getArea());
        priceTV.setText("￥" + PriceFormatter.formatFenToYuan(item.getPrice()));

        Button delBtn = viewHolder.findView(R.id.delBtn);
        // The item is tagged instead of the position, so the callback receives the exact object
        // this row showed when it was bound.
        delBtn.setTag(item);
        delBtn.setOnClickListener(deleteClickListener);

        Button modifyBtn = viewHolder.findView(R.id.modifyBtn);
        modifyBtn.setTag(item);
        modifyBtn.setOnClickListener(modifyClickListener);
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With a null listener, the click is ignored and the tag is never read.
            if (listener != null) {
                PriceInfo item = (PriceInfo) v.getTag();
                listener.onDelete(item);
            }
        }
    };

    private View.OnClickListener modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                PriceInfo item = (PriceInfo) v.getTag();
                listener.onModify(item);
            }
        }
    };

    public interface PriceActionListener {
        void onDelete(PriceInfo priceInfo);

        void onModify(PriceInfo priceInfo);
    }
}
