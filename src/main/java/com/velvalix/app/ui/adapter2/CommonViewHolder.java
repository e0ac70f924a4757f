/*
 * ViewHolder that keeps the inflated root view, caches child views by id after their first lookup,
 * and records the item position. obtain either inflates a new holder or, given a convertView,
 * reads back the holder stored in that view's tag. Only the four-argument constructor sets that
 * tag.
 */
package com.velvalix.app.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id; an id not found stores null, so that id is searched again on every later
     * call.
     */
    private SparseArray<View> views;//缓存已被查找的view
    private int layoutId;

    private Context context;

    private View rootView;

    private int itemPosition;

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.views = new SparseArray();
    }

    public CommonViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.itemPosition = position;
        this.views = new SparseArray();
        // Tagging the root with this holder is what lets obtain recover it later from a
        // convertView.
        this.rootView.setTag(this);
    }

    public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent,
                                          int layoutId, int position) {
        CommonViewHolder holder = null;
        if(convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new CommonViewHolder(context, itemView, parent, position);
            holder.layoutId = layoutId;
        } else {
            // Precondition: convertView must have been created by the tagging constructor,
            // otherwise the cast fails or the holder is null.
            holder = (CommonViewHolder) convertView.getTag();
            holder.itemPosition = position;

        }
        return holder;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Unchecked cast to whatever type the caller assigns; a type mismatch surfaces at the caller's
     * assignment, not here.
     */
    public <T extends View> T findView(int viewId) {
        View view  = views.get(viewId);
        if(view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public void setItemPosition(int position) {
        this.itemPosition = position;
    }
}
