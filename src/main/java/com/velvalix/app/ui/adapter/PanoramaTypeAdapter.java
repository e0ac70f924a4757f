/*
 * Drives a RecyclerView of panorama type buttons: one cell for each PanoramaItem, plus a trailing
 * "more" cell. selectedIndex is the shared state. Tapping a data cell stores that cell's position,
 * redraws all cells so that only the selected one is green, and reports the item to
 * TypeClickListener. The last cell only calls onMoreClick. onCreateViewHolder and onBindViewHolder
 * hand their work to the public createHolder and bindHolder.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.model.PanoramaItem;

import java.util.ArrayList;

public class PanoramaTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<PanoramaItem> items;

    private TypeClickListener typeClickListener;
    private int selectedIndex;

    public PanoramaTypeAdapter(Context context, ArrayList<PanoramaItem> list,
                               TypeClickListener typeClickListener) {
        this.context = context;
        this.items = list;
        this.typeClickListener = typeClickListener;

        // -1 means nothing is selected, so no data cell is green until the first tap.
        selectedIndex = -1;
    }

    public interface TypeClickListener {
        void onItemClick(PanoramaItem item, int position);

        /**
         * Called when the trailing extra cell is tapped.
         */
        void onMoreClick();
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public TypeViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iconTV);
            name = itemView.findViewById(R.id.nameTV);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TypeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the "more" cell. With 3 items the count is 4, and position 3 is the
        // "more" cell.
        return items.size() + 1;
    }

    // 创建View气泡对象
    public TypeViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.custom_panorama_type_radio_button, parent, false);
        return new TypeViewHolder(itemView);
    }

    // 气泡对象绑定参数
    public void bindHolder(TypeViewHolder holder, int position) {
        // Positions from items.size() upward are the "more" cell; with the count above, that is
        // only the last position.
        if (position >= items.size()) {
            holder.icon.setImageResource(R.mipmap.icon_link_more);
            holder.name.setText("更多");

            holder.name.setTextColor(context.getResources().getColor(R.color.panorama_radio_unsel));

            holder.itemView.setOnClickListener(moreClickListener);
        } else {
            // itemClickListener reads this position tag to find the tapped item. The "more" cell
            // sets no tag because its listener does not read one.
            holder.itemView.setTag(position);

            PanoramaItem item = items.get(position);

            Glide.with(context).load(item.getLogo()).fitCenter().into(holder.icon);
            holder.name.setText(item.getName());

            Log.i("PanoramaTypeListAdapter", "onBindViewHolder selectIndex : " + selectedIndex + " , position : " + position);
                // The cell at selectedIndex is drawn green, every other data cell with the
                // unselected color; none has a background.
                holder.name.setTextColor(context.getResources().getColor(position == selectedIndex ? R.color.green : R.color.panorama_radio_unsel));
                holder.itemView.setBackgroundResource(0);


            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    // 更多点击事件回调
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (typeClickListener != null) {
                typeClickListener.onMoreClick();
            }
        }
    };

    // 条目点击事件回调
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = (Integer) v.getTag();

            selectedIndex = position;

            // Rebinding every cell moves the green color from the old selection to the new one.
            notifyDataSetChanged();
            if (typeClickListener != null) {
                PanoramaItem item = items.get(position);
                typeClickListener.onItemClick(item, position);
            }
        }
    };
}
