/*
 * Holds a count and a list of FormulaReply. count is not derived from datas, and datas is null
 * until set.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class FormulaReplyList {
    private int count;
    private ArrayList<FormulaReply> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<FormulaReply> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<FormulaReply> datas) {
        this.datas = datas;
    }
}
