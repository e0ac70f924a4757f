/*
 * Holds a count and a list of PlasticMaterial. count is set separately from datas, which stays
 * null until set.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class MaterialList {
    private int count;
    private ArrayList<PlasticMaterial> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<PlasticMaterial> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<PlasticMaterial> datas) {
        this.datas = datas;
    }
}
