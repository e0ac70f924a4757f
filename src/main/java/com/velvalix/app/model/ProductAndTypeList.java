/*
 * Holds a count and an ArrayList of ProductType, the same shape as ProductTypeList. The count is
 * stored as given and is not derived from the list.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

/**
 * 按品名查询牌号返回值类
 */
public class ProductAndTypeList {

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
