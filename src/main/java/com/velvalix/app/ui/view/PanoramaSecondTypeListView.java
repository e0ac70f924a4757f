/*
 * Lays out one TextView label per PanoramaItem and tracks a single selected index, shown by text
 * colour. Each label's tag holds its index, and onClick uses it to look up the item, report it and
 * recolour all labels. setSelectIndex simulates a click, so programmatic selection also reports to
 * the listener. Filling a non-empty list selects index 0.
 */
package com.velvalix.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.model.PanoramaItem;

import java.util.List;

public class PanoramaSecondTypeListView extends AutoLinefeedLayoutView implements View.OnClickListener {

    private List<PanoramaItem> items;

    private PanoramaItemClickListener itemClickListener;

    /**
     * -1 means nothing is selected yet, so every label uses the default colour.
     */
    private int selectedIndex = -1;

    public PanoramaSecondTypeListView(Context context) {
        super(context);
    }

    public PanoramaSecondTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanoramaSecondTypeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void populateViews() {
        // 先清空列表，后添加视图
        removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            PanoramaItem panoramaItem = items.get(i);
            TextView textView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.custom_panorama_second_class, null);
            // 索引
            textView.setTag(i);
            textView.setOnClickListener(PanoramaSecondTypeListView.this);
            textView.setText(panoramaItem.getName());
            addView(textView);
        }
        // The first item is reported through the listener here, so set the listener before the
        // list to receive it.
        if (items.size() > 0) {
            setSelectIndex(0);
        }
    }

    private void updateTextColors() {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is a TextView because populateViews adds nothing else.
            TextView child = (TextView) getChildAt(i);
            if (i == selectedIndex) {
                child.setTextColor(getResources().getColor(R.color.green));
            } else {
                child.setTextColor(getResources().getColor(R.color.color_333));
            }
        }
    }

    @Override
    public void onClick(View v) {
        Integer index = (Integer) v.getTag();
        // Reads from the current items list; the listener is called before the colours change.
        PanoramaItem item = items.get(index);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
        selectedIndex = index;
        updateTextColors();
    }

    public void setPanoramaItemClickListener(PanoramaItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list itself; click lookups read it later, but labels are rebuilt only by
     * calling this again.
     */
    public void setPanoramaItemList(List<PanoramaItem> items) {
        this.items = items;
        populateViews();
    }

    /**
     * The index must be below the child count, or getChildAt returns null.
     */
    public void setSelectIndex(int index) {
        getChildAt(index).performClick();
    }

    public interface PanoramaItemClickListener {
        void onItemClick(PanoramaItem item);
    }
}
