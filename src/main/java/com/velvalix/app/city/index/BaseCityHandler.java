/*
 * Base for CityBean click handlers in which long clicks return false through a final override, so
 * subclasses implement only the click callbacks.
 */
package com.velvalix.app.city.index;

import android.view.View;
import android.view.ViewGroup;

import com.velvalix.app.listener.OnItemClickListener;
import com.velvalix.app.city.model.CityBean;

public abstract class BaseCityHandler implements OnItemClickListener<CityBean> {

    @Override
    public final boolean onItemLongClick(ViewGroup parent, View view, CityBean item, int position) {
        return false;
    }
}
