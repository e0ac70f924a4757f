/*
 * Click and long-click callbacks for list items, passing the parent, the clicked view, the item
 * and its position.
 */
package com.velvalix.app.listener;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T item, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T item, int position);
}
