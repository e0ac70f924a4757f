/*
 * Shows each Source's name as the text of a list row made of a single TextView.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.velvalix.app.model.Source;

import java.util.ArrayList;

public class SourceAdapter extends BaseListAdapter<Source> {

    public SourceAdapter(Context context, ArrayList<Source> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(ViewHolder viewHolder, Source item, int position) {
        // The cast requires the layout passed as layoutId to inflate a TextView as its root view;
        // otherwise binding throws ClassCastException.
        TextView textView = (TextView) viewHolder.getRootView();
        textView.setText(item.getName());
    }
}
