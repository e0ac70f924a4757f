/*
 * Wraps another RecyclerView adapter and shows header rows before its items and footer rows after
 * them, shifting positions so the wrapped adapter still counts from 0. Each header gets its own
 * view type key. getItemViewType returns that key, and onCreateViewHolder and onBindViewHolder use
 * it to find the header's layout and data. Every other row is forwarded to the wrapped adapter
 * with the header count subtracted. Subclasses fill header views in bindHeaderHolder, and grid and
 * staggered layouts stretch headers and footers across the full width.
 */
package com.velvalix.app.city.adapter;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.velvalix.app.ui.adapter2.CommonViewHolder;

public abstract class CityHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by view type. Each value holds one entry that maps a layout resource to the data bound
     * into that header.
     */
    private SparseArrayCompat<SparseArrayCompat> headers;
    /**
     * Footer views keyed by view type; onCreateViewHolder wraps the stored view as it is instead
     * of inflating a layout.
     */
    private SparseArrayCompat<View> footers;

    protected RecyclerView.Adapter wrappedAdapter;

    public CityHeaderAdapter(RecyclerView.Adapter wrapped) {
        headers = new SparseArrayCompat<>();
        footers = new SparseArrayCompat<>();
        wrappedAdapter = wrapped;
    }

    private int getWrappedItemCount() {
        return wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /**
     * A position below the current count replaces that header's layout and data but keeps its view
     * type key. Any position at or past the count appends a new header instead.
     */
    public void addHeaderItem(int position, int layout, Object data) {
        if (headers.size() > position) {
            SparseArrayCompat<Object> header = new SparseArrayCompat<>();
            header.put(layout, data);
            headers.setValueAt(position, header);
        } else if (headers.size() == position) {
            addHeader(layout, data);
        } else {
            addHeader(layout, data);
        }
    }

    public void addHeader(int layout, Object data) {
        SparseArrayCompat<Object> header = new SparseArrayCompat<>();
        header.put(layout, data);
        // Keys start at 1000000 and rise by one per header, so the third header gets 1000002. They
        // double as view types and onCreateViewHolder checks headers first, so the wrapped
        // adapter's own view types have to stay outside this range.
        headers.put(headers.size() + 1000000, header);
    }

    protected abstract void bindHeaderHolder(CommonViewHolder viewHolder, int position, int layout, Object data);

    public boolean isHeaderPosition(int position) {
        return getHeaderCount() > position;
    }

    public int getFooterCount() {
        return footers.size();
    }

    public boolean isFooterPosition(int position) {
        // With 2 headers and 5 wrapped items, positions 7 and up are footers.
        return (position >= getHeaderCount() + getWrappedItemCount());
    }

    @Override
    public int getItemCount() {
        return getWrappedItemCount() + getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 5 wrapped items, positions 0 and 1 give 1000000 and 1000001.
        // Positions 2 to 6 ask the wrapped adapter about its items 0 to 4, and position 7 onward
        // indexes the footers from 0.
        return isHeaderPosition(position) ? headers.keyAt(position) :
                isFooterPosition(position) ? footers.keyAt(position - getHeaderCount() - getWrappedItemCount()) :
                        wrappedAdapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Unlike getWrappedItemCount, this needs a non-null wrapped adapter.
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup wrappedLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers fill a whole grid row. Other rows keep the earlier
                    // lookup's size for their wrapped position, or 1 if there was none.
                    final int type = getItemViewType(position);
                    if (headers.get(type) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (footers.get(type) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (wrappedLookup != null) {
                        return wrappedLookup.getSpanSize(position - getHeaderCount());
                    }
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // The header's map has one entry, so its first key is the layout and its value is the
            // data. The position passed on still counts the headers.
            int layout = headers.get(getItemViewType(position)).keyAt(0);
            bindHeaderHolder((CommonViewHolder) holder, position, layout, headers.get(getItemViewType(position)).get(layout));
        } else if (isFooterPosition(position)) {
        } else {
            wrappedAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (headers.get(viewType) != null) {
            // Headers inflate the layout stored as the first key of their map.
            return CommonViewHolder.obtain(parent.getContext(), null, parent, headers.get(viewType).keyAt(0), -1);
        } else if (footers.get(viewType) != null) {
            return new CommonViewHolder(parent.getContext(), footers.get(viewType));
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
        // Full span is set here only for StaggeredGridLayoutManager; grid layouts get full-width
        // headers from the span lookup set in onAttachedToRecyclerView.
        final int position = holder.getLayoutPosition();

        if (isHeaderPosition(position) || isFooterPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null
                    && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }
}
