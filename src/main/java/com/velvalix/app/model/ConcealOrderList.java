/*
 * Holds a count and a list of ConcealOrderDetail. count is stored separately from datas, and datas
 * is null until set.
 */
package com.velvalix.app.model;

import java.util.List;

public class ConcealOrderList {
    private int count;
    private List<ConcealOrderDetail> datas;

    public int getCount() {
        return count;
    }

    public List<ConcealOrderDetail> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(List<ConcealOrderDetail> datas) {
        this.datas = datas;
    }
}
