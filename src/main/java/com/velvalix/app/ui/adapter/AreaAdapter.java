/*
 * Shows each Area's name as the text of one list row.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velvalix.app.model.Area;

import java.util.ArrayList;

public class AreaAdapter extends BaseListAdapter<Area> {
    public AreaAdapter(Context context, ArrayList<Area> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, Area item, int position) {
        // Casts the row root to TextView, so the layoutId given to the constructor must inflate a
        // bare TextView, or binding throws ClassCastException.
        TextView textView = (TextView) viewHolder.getRootView();
        textView.setText(item.getName());
    }
}
