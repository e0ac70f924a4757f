/*
 * Holds a count and a list of FormulaItem. count is not derived from datas, and datas is null
 * until set.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class FormulaItemList {
    private int count;
    private ArrayList<FormulaItem> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<FormulaItem> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<FormulaItem> datas) {
        this.datas = datas;
    }
}
