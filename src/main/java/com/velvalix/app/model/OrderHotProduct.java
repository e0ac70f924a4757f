/*
 * The hot-product list from web.order.hot.product: a count plus order entries, of which only the
 * product name is read. getDatas returns the stored list itself.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class OrderHotProduct {
    private int count;
    private ArrayList<OrderDetail> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<OrderDetail> getDatas() {
        return datas;
    }
}
