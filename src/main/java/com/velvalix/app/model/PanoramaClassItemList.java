/*
 * Holds a count and an ArrayList of PanoramaClassItem. The count is not tied to the list size, and
 * datas is null until setDatas runs.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class PanoramaClassItemList {

    private int count;
    private ArrayList<PanoramaClassItem> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<PanoramaClassItem> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<PanoramaClassItem> datas) {
        this.datas = datas;
    }


}
