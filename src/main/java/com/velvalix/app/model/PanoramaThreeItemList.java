/*
 * Holds a count and an ArrayList of PanoramaThreeItem. The count is not derived from the list, and
 * datas stays null until setDatas is called.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class PanoramaThreeItemList {

    private int count;
    private ArrayList<PanoramaThreeItem> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<PanoramaThreeItem> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<PanoramaThreeItem> datas) {
        this.datas = datas;
    }


}
