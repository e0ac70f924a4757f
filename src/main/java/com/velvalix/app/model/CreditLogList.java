/*
 * Holds a count and a list of CreditLog. Nothing ties count to datas.size(), and getDatas returns
 * the stored list itself.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class CreditLogList {
    private int count;
    private ArrayList<CreditLog> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<CreditLog> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<CreditLog> datas) {
        this.datas = datas;
    }
}
