/*
 * Pairs a count with a list of OrderGroup. The count is stored separately from the list size, and
 * datas is null until it is set.
 */
package com.velvalix.app.model;

import java.util.List;

public class OrderGroupList {

    private int count;
    private List<OrderGroup> datas;

    public int getCount() {
        return count;
    }

    public List<OrderGroup> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(List<OrderGroup> datas) {
        this.datas = datas;
    }


}
