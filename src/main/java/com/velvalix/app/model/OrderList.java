/*
 * Pairs a count with a list of OrderDetail. The count is stored apart from the list size, and
 * datas is null until it is set.
 */
package com.velvalix.app.model;

import java.util.List;

public class OrderList {

    private int count;
    private List<OrderDetail> datas;

    public int getCount() {
        return count;
    }

    public List<OrderDetail> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(List<OrderDetail> datas) {
        this.datas = datas;
    }


}
