/*
 * Fills the two header kinds above the city list: a location header showing a text, and a hot-city
 * header whose inner RecyclerView lists that header's cities in a three-column grid. Clicks on hot
 * cities go to the BaseCityHandler given to the constructor.
 */
package com.velvalix.app.city.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velvalix.app.R;
import com.velvalix.app.city.index.BaseCityHandler;
import com.velvalix.app.city.model.CityHeaderBean;
import com.velvalix.app.city.model.CityTopHeaderBean;
import com.velvalix.app.ui.adapter2.CommonViewHolder;

public class CityHotHeaderAdapter extends CityHeaderAdapter implements View.OnClickListener {

    private BaseCityHandler citySelectListener;
    private Context context;

    public CityHotHeaderAdapter(Context context, CityListAdapter adapter, BaseCityHandler citySelectListener) {
        super(adapter);
        this.context = context;
        this.citySelectListener = citySelectListener;
    }

    @Override
    protected void bindHeaderHolder(CommonViewHolder viewHolder, int position, int layout, Object data) {

        // The layout id picks the cast: the location header expects a CityTopHeaderBean and the
        // hot header a CityHeaderBean, so mismatched data throws ClassCastException. Other layouts
        // bind nothing.
        switch (layout) {
            case R.layout.select_city_item_header_location:
                viewHolder.setText(R.id.locationNameTV, ((CityTopHeaderBean) data).getTxt());
                break;
            case R.layout.select_city_item_header_hot:
                CityHeaderBean cityHeaderBean = (CityHeaderBean) data;
                RecyclerView recyclerView = viewHolder.findView(R.id.rvCity);
                // A new CityHotAdapter is created on every bind, so the grid always shows the
                // current list from the header data.
                CityHotAdapter cityHotAdapter = new CityHotAdapter(context, cityHeaderBean.getCityList());
                cityHotAdapter.setItemListener(citySelectListener);
                recyclerView.setAdapter(cityHotAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
