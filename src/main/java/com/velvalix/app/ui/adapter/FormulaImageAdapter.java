/*
 * Grid adapter for choosing images. It shows one tile per URL in its own list, followed by a
 * trailing add tile. Tapping the add tile calls the registered OnAddImageClickListener, and the
 * caller adds the chosen image with addImage. Tapping an image's delete button removes the URL
 * stored as that button's tag. joinImages turns the current list into one string. Every getView
 * inflates a new view and ignores convertView.
 */
package com.velvalix.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;

import java.util.ArrayList;

public class FormulaImageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> images;
    private OnAddImageClickListener listener;

    public interface OnAddImageClickListener{
        void onAddClick();
    }

    public FormulaImageAdapter(Context context){
        this.context = context;
        this.images = new ArrayList<>();
    }

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener!=null){
                listener.onAddClick();
            }
        }
    };

    /**
     * remove(Object) drops the first matching URL, so when a URL appears twice only one copy is
     * removed per tap.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String image = (String) v.getTag();
            images.remove(image);
            notifyDataSetChanged();
        }
    };

    private View createAddView(){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root layout parameters in the XML are not applied.
        View view = inflater.inflate(R.layout.custom_formula_add_image_add, null);
        view.setOnClickListener(addClickListener);
        return view;
    }

    private View createImageView(String imageUrl){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_formula_add_image_image, null);

        ImageView iv = view.findViewById(R.id.iv);
        ImageView del = view.findViewById(R.id.del);

        Glide.with(context).load(imageUrl).into(iv);

        del.setTag(imageUrl);
        del.setOnClickListener(deleteClickListener);
        return view;
    }

    /**
     * A comma follows every URL, including the last, so a list of "a" and "b" gives "a,b,".
     */
    public String joinImages(){
        StringBuilder sb = new StringBuilder();
        for(String image: images){
            sb.append(image).append(",");
        }
        return sb.toString();
    }

    public String getImage(int position){
        return images.get(position);
    }

    public void setListener(OnAddImageClickListener listener){
        this.listener = listener;
    }

    public void addImage(String url){
        images.add(url);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra slot for the add tile, so an empty list still reports a count of 1.
        return images.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions below the image count show images, and the position equal to that count shows
        // the add tile. With 2 images, positions 0 and 1 are images and position 2 is the add
        // tile.
        if(position < images.size()){
            return createImageView(getImage(position));
        }else{
            return createAddView();
        }
    }
}
