package com.velvalix.app.city.index;

import android.view.View;
import android.view.ViewGroup;

import com.velvalix.app.listener.ItemInterceptor;
import com.velvalix.app.city.model.CityBean;

public abstract class BaseCityHandler implements ItemInterceptor<CityBean> {

    @Override
    public final boolean onItemLongClick(ViewGroup parent, View view, CityBean item, int position) {
        return false;
    }
}
