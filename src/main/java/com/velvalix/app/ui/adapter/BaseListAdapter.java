/*
 * Base for the list adapters below. getView gets a ViewHolder for the position, reusing the holder
 * stored on a recycled convertView, and passes it with the item to the subclass's bindView. The
 * items list is held by reference: setItems swaps it, addItems and removeItem change the caller's
 * list in place, and each of them calls notifyDataSetChanged.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter{
    /**
     * Shared with the caller, not copied, and must be non-null because getCount reads its size.
     */
    protected ArrayList<T> items;
    protected Context context;
    protected final int layoutRes;
    protected LayoutInflater inflater;
    protected String logTag = "BaseListAdapter";

    public BaseListAdapter(Context context, ArrayList<T> items, int layoutRes){
        // Replaces the default tag with the concrete subclass name, for example CreditLogAdapter.
        this.logTag = getClass().getSimpleName();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutRes = layoutRes;
    }

    /**
     * The item becomes the holder's tag; ViewHolder reuses the holder stored on convertView when
     * one is passed.
     */
    private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent){
        return ViewHolder.obtain(context, convertView, parent, layoutRes, position, getItem(position));
    }

    public String getString(int resId, Object... formatArgs){
        return context.getResources().getString(resId, formatArgs);
    }

    public abstract void bindView(ViewHolder holder, T item, int position);

    /**
     * remove(Object) drops only the first equal element, and the list is redrawn even when the
     * item was not present.
     */
    public void removeItem(T item){
        if(items.contains(item)){
            items.remove(item);
        }
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<T> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends to the same list object the caller passed in or set, so the caller sees the new
     * elements too.
     */
    public void addItems(List<T> itemList){
        this.items.addAll(itemList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public T getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        // Position doubles as the id, so an item's id changes whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = obtainHolder(position, convertView, parent);
        bindView(holder, getItem(position), position);
        return holder.getRootView();
    }

}
