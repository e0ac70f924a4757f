/*
 * Pairs a count with an ArrayList of OrderTrack. getDatas hands back the list itself, so changes a
 * caller makes alter this object's list.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class OrderTrackList {

    private int count;
    private ArrayList<OrderTrack> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<OrderTrack> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<OrderTrack> datas) {
        this.datas = datas;
    }
}
