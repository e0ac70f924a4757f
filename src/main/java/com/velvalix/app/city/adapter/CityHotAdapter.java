/*
 * Shows each city's name in the hot-city grid item layout, with one item per CityBean in the list.
 */
package com.velvalix.app.city.adapter;

import android.content.Context;

import com.velvalix.app.R;
import com.velvalix.app.city.model.CityBean;
import com.velvalix.app.ui.adapter2.CommonAdapter;
import com.velvalix.app.ui.adapter2.CommonViewHolder;

import java.util.List;

public class CityHotAdapter extends CommonAdapter<CityBean> {

    public CityHotAdapter(Context context, List<CityBean> datas) {
        super(context, R.layout.select_city_item_header_hot_item, datas);
    }

    @Override
    public void bindItem(CommonViewHolder viewHolder, CityBean item) {
        viewHolder.setText(R.id.tvName, item.getName());
    }
}
