/*
 * Shows third-level panorama categories. Each row loads an icon with Glide, sets the name, and
 * fills an embedded ListView with that category's materials through a new PanoramaMaterialAdapter.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.model.PanoramaPlasticMaterial;
import com.velvalix.app.model.PanoramaThreeItem;

import java.util.ArrayList;

/**
 * 全景图三级分类适配器
 */

public class PanoramaThreeAdapter extends BaseListAdapter<PanoramaThreeItem> {
    public PanoramaThreeAdapter(Context context, ArrayList<PanoramaThreeItem> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, PanoramaThreeItem item, int position) {
        ImageView iconIV = viewHolder.findView(R.id.iconImageView);
        Glide.with(context).load(item.getImg()).into(iconIV);

        TextView nameTV = viewHolder.findView(R.id.nameTextView);
        nameTV.setText(item.getName());

        // 显示胶料型号
        ListView modelListView = viewHolder.findView(R.id.listView);
        // A null material list is replaced with an empty one. The nested adapter therefore always
        // gets a list, and the inner ListView then shows no rows.
        ArrayList<PanoramaPlasticMaterial> materialList = item.getPlasticMaterials() == null ?
                new ArrayList<PanoramaPlasticMaterial>() : item.getPlasticMaterials();

        // A new nested adapter is built on every bind, so the inner list matches the current item
        // even when the row view is recycled.
        PanoramaMaterialAdapter adapter = new PanoramaMaterialAdapter(context,
                materialList, R.layout.adapter_panorama_three_class_material_item);
        modelListView.setAdapter(adapter);
    }
}
