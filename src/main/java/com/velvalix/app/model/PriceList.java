/*
 * Pairs a count with an ArrayList of PriceInfo. The count is set on its own and may differ from
 * the list size, and datas is null until it is set.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class PriceList {

    private int count;
    private ArrayList<PriceInfo> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<PriceInfo> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<PriceInfo> datas) {
        this.datas = datas;
    }


}
