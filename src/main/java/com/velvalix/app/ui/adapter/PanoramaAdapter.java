/*
 * RecyclerView adapter that shows panorama entries as logo-and-name tiles. Each bound row stores
 * its position as the itemView tag and uses the one shared click listener. A click reads the tag
 * back, redraws all rows and reports the item and position to the listener passed at construction.
 * Each bind resets the row's text color and background, so all rows share one style after every
 * redraw.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.model.PanoramaItem;

import java.util.ArrayList;

public class PanoramaAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnPanoramaClickListener listener;
    private ArrayList<PanoramaItem> items;

    public interface OnPanoramaClickListener{
        void onPanoramaClick(PanoramaItem item, int position);
    }

    public PanoramaAdapter(Context context, ArrayList<PanoramaItem> items, OnPanoramaClickListener listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * One listener serves every row, and the view's tag tells which row was tapped, holding the
     * position from that view's latest bind.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // Rebinds every visible row before the callback, which returns each row to the style
            // set in bindHolder.
            notifyDataSetChanged();
            if(listener!=null){
                PanoramaItem item = items.get(position);
                listener.onPanoramaClick(item, position);
            }
        }
    };

    public class PanoramaViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public PanoramaViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.iconTV);
            nameView = itemView.findViewById(R.id.nameTV);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PanoramaViewHolder) holder, position);
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    public PanoramaViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing parent with attachToRoot false applies the XML layout parameters and leaves
        // attaching to RecyclerView.
        View view = inflater.inflate(R.layout.custom_panorama_type_radio_button, parent, false);
        return new PanoramaViewHolder(view);
    }

    public void bindHolder(PanoramaViewHolder holder, int position){
        // The int is boxed into the tag here, and onClick unboxes it with an (int) cast.
        holder.itemView.setTag(position);
        PanoramaItem item = items.get(position);

        Glide.with(context).load(item.getLogo()).fitCenter().into(holder.iconView);

        holder.nameView.setText(item.getName());
        // Reset on each bind so a recycled view does not keep a color or background set for
        // another row.
        holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.panorama_radio_unsel));
        holder.itemView.setBackgroundResource(0);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
