/*
 * Row holder for the list adapters. obtain either creates a holder, inflating the layout and
 * storing the holder as the root view's tag, or takes the holder back from a recycled
 * convertView's tag. In both cases it then updates the position and tag. findView caches lookups
 * by id in a SparseArray, so each id found is searched in the view tree once per holder.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private int position;
    private Object tag;
    private final SparseArray<View> views;
    private View rootView;

    private ViewHolder(Context context, ViewGroup parent,
                       int layoutRes, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        // attachToRoot is false because the list adds the returned root itself, and parent only
        // supplies layout parameters.
        rootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent,
                                    int layoutRes, int position, Object tag) {
        ViewHolder holder;
        // Reuse assumes convertView came from this class with the same layout, so its tag is a
        // ViewHolder whose cached views match.
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutRes, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tag = tag;
        holder.position = position;
        return holder;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);

        if (view == null) {
            view = rootView.findViewById(viewId);
            // An id that is not found is stored as null, so the next call searches the tree again.
            views.put(viewId, view);
        }

        // Unchecked cast: the caller's target type must match the view's class, or a
        // ClassCastException is thrown at the caller's assignment.
        return (T) view;
    }

}
