/*
 * Holds a count and an ArrayList of PanoramaItem. The count is stored apart from the list size,
 * and datas reads null until it is set.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class PanoramaItemList {

    private int count;
    private ArrayList<PanoramaItem> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<PanoramaItem> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<PanoramaItem> datas) {
        this.datas = datas;
    }


}
