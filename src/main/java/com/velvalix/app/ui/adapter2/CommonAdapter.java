/*
 * Base RecyclerView adapter that inflates one layout per item, fills each row through the abstract
 * bindItem, and forwards item clicks and long clicks to an optional OnItemClickListener. RecyclerView
 * calls onCreateViewHolder, which delegates to createHolder and records the first parent
 * ViewGroup. It calls onBindViewHolder, which delegates to bindHolder: that stores the position on
 * the holder, attaches listeners, then calls bindItem. The items list is shared with the caller by
 * reference and is refilled in place by setItems.
 */
package com.velvalix.app.ui.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvalix.app.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通常adapter 继承本类， 实现bindItem()即可
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    protected LayoutInflater inflater ;
    /**
     * Kept by reference from the constructor, so setItems clears and refills the caller's own list
     * when one was given; null is allowed and makes getItemCount return 0.
     */
    protected List<T> items;
    protected int layoutId;

    /**
     * Set from the first createHolder call only and handed to the listener as its parent argument;
     * it stays null until a holder has been created.
     */
    protected ViewGroup parent;

    private OnItemClickListener itemListener;//点击事件，长按事件 监听

    public CommonAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items = items;
    }

    protected int getHolderPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public CommonAdapter setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    /** 创建 holder， viewType 预留方法 */
    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        // A null convertView makes obtain always inflate a fresh view; the -1 position is
        // overwritten when bindHolder sets the real one.
        final CommonViewHolder holder = CommonViewHolder.obtain(context, null, parent, layoutId, -1);

        if(this.parent == null) this.parent = parent;
        return holder;
    }

    /** 添加item 的点击事件、长按事件 */
    protected void bindItemListeners(final int position, final CommonViewHolder holder) {
        int viewType = getItemViewType(position);
        // Subclasses may override isItemClickable per view type; when it returns false, this bind
        // attaches no click or long-click listener.
        if (isItemClickable(viewType)) {
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // Uses the position captured when the row was bound, as the long-click
                        // handler below does: a wrapping adapter's holder position counts its headers.
                        itemListener.onItemClick(parent, v, items.get(position), position);
                    }
                }
            });
            holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        return itemListener.onItemLongClick(parent, v, items.get(position), position);
                    }

                    // Returning false with no listener set leaves the long click unconsumed.
                    return false;
                }
            });
        }

    }

    public void bindHolder(CommonViewHolder holder, int position) {
        holder.setItemPosition(position);
        bindItemListeners(position, holder);
        bindItem(holder, items.get(position));
    }

    /** 主要通过此函数绑定数据 */
    public abstract void bindItem(CommonViewHolder holder, T item);

    public void setItems(List<T> items) {
        if(this.items != null) {
            if(items != null) {
                // The incoming list is copied first, so passing the same list the adapter already
                // holds is not emptied by the clear before it is read back.
                List<T> newItems = new ArrayList<>();
                newItems.addAll(items);
                this.items.clear();
                this.items.addAll(newItems);
            } else {
                this.items.clear();
            }
        } else {
            // With no list held yet, the given list (possibly null) is adopted by reference rather
            // than copied.
            this.items = items;
        }

        // Always a full refresh; no per-item change notifications are sent.
        notifyDataSetChanged();
    }

    protected boolean isItemClickable(int viewType) {//子类可以重写这个函数控制是否可点击
        return true;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommonViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
