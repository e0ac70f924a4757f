/*
 * Pairs a count with a list of Area entries; count is set independently, and nothing here ties it
 * to datas.size(). AccountUtil.toCityList reads datas.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class AreaList {
    private int count;
    private ArrayList<Area> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<Area> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<Area> datas) {
        this.datas = datas;
    }
}
