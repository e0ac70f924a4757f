/*
 * Binds each CityBean's name into the row layout given by the caller, for the city list that
 * CityHotHeaderAdapter wraps.
 */
package com.velvalix.app.city.adapter;

import android.content.Context;
import android.view.View;

import com.velvalix.app.R;
import com.velvalix.app.city.model.CityBean;
import com.velvalix.app.ui.adapter2.CommonAdapter;
import com.velvalix.app.ui.adapter2.CommonViewHolder;

import java.util.List;

public class CityListAdapter extends CommonAdapter<CityBean> implements View.OnClickListener {

    public CityListAdapter(Context context, int layoutId, List<CityBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void bindItem(CommonViewHolder viewHolder, CityBean item) {
        viewHolder.setText(R.id.tvCity, item.getName());
    }

    @Override
    public void onClick(View v) {
    }
}
