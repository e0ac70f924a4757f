/*
 * Generic holder for a result list, made of a count and an ArrayList of items. The count is set
 * separately, so it need not equal the size of data.
 */
package com.velvalix.app.model.response;

import java.util.ArrayList;

public class ListResponse<I> {
    private int count;
    private ArrayList<I> data;

    public int getCount() {
        return count;
    }

    public ArrayList<I> getData() {
        return data;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(ArrayList<I> data) {
        this.data = data;
    }
}
