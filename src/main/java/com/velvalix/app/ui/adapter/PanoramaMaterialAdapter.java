/*
 * Renders plastic material entries: name and model, supplier count, lowest price, and a link to
 * material properties. The two clickable text views store the row position as their tag. Two
 * shared listeners read that position back and fetch the item with getItem. One listener opens
 * MaterialPropertyActivity with the material id. The other builds a SupplierListActivity intent
 * for the material and its area, then starts it.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.PanoramaPlasticMaterial;
import com.velvalix.app.ui.activity.MaterialPropertyActivity;
import com.velvalix.app.ui.activity.SupplierListActivity;
import com.velvalix.app.util.PriceFormatter;

import java.util.ArrayList;

/**
 * 全景图胶料适配器
 *
 */

public class PanoramaMaterialAdapter extends BaseListAdapter<PanoramaPlasticMaterial> {
    public PanoramaMaterialAdapter(Context context, ArrayList<PanoramaPlasticMaterial> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, PanoramaPlasticMaterial item, int position) {
        // 型号名称
        TextView nameTextView = viewHolder.findView(R.id.nameTextView);
        nameTextView.setText(item.getPlasticMaterialName() + "/" + item.getPlasticMaterialModel());

        // 供应商数量
        TextView supplierNumTV = viewHolder.findView(R.id.supplierNumTextView);
        supplierNumTV.setText(item.getPlasticMaterialSupplierNum() + "家供应商");
        // The position is tagged instead of the item, so the listener looks the item up at click
        // time. The position must still be valid in the list when the click happens.
        supplierNumTV.setTag(position);
        supplierNumTV.setOnClickListener(supplierClickListener);

        // 金额
        TextView amountTextView = viewHolder.findView(R.id.amountTextView);

        // If formatFenStringToYuan throws, the raw minimum price is shown after the currency sign.
        try {
            amountTextView.setText("￥" + PriceFormatter.formatFenStringToYuan(item.getPlasticMaterialMinPrice()));
        } catch (Exception e) {
            amountTextView.setText("￥" + item.getPlasticMaterialMinPrice());
        }

        // 性能参数
        TextView materialPropertyTextView = viewHolder.findView(R.id.materialPropertyTextView);
        materialPropertyTextView.setTag(position);
        materialPropertyTextView.setOnClickListener(propertyClickListener);

    }

    /**
     * Each listener is created once per adapter and shared by all rows, rather than created anew
     * on each bind.
     */
    private View.OnClickListener propertyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            PanoramaPlasticMaterial item = getItem(position);

            MaterialPropertyActivity.start(context, item.getPlasticMaterialId());
        }
    };

    private View.OnClickListener supplierClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();
            PanoramaPlasticMaterial item = getItem(position);

            try {
                Long areaId;

                // A null area id is sent as 0. Otherwise the string is parsed, so "12" gives 12. A
                // non-numeric value throws NumberFormatException, which the catch below logs, and
                // then no screen opens.
                if (item.getPlasticMaterialAreaId() == null) {
                    areaId = 0L;
                } else {
                    areaId = Long.parseLong(item.getPlasticMaterialAreaId());
                }

                // The material name, model, id and the resolved area id go into the intent, with
                // null in the fourth argument position.
                Intent intent = SupplierListActivity.createIntent(context,
                        item.getPlasticMaterialName(),item.getPlasticMaterialModel(),
                        null, item.getPlasticMaterialId(), areaId);

                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
