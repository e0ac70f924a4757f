/*
 * Holds a count and an ArrayList of ProductType. The count is stored apart from the list and is
 * never checked against its size.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class ProductTypeList {

    private int count;
    private ArrayList<ProductType> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<ProductType> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<ProductType> datas) {
        this.datas = datas;
    }


}
