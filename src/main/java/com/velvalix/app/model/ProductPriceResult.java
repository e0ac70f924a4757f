/*
 * Wraps a count and an ArrayList of ProductPriceItem. getDatas returns the stored list itself, and
 * the list is null until setDatas is called.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class ProductPriceResult {

    private int count;
    private ArrayList<ProductPriceItem> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<ProductPriceItem> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<ProductPriceItem> datas) {
        this.datas = datas;
    }

}
