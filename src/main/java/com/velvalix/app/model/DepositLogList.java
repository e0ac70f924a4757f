/*
 * Holds a count and a list of Deposit entries. count is set on its own, and getDatas returns the
 * stored list, not a copy.
 */
package com.velvalix.app.model;

import java.util.List;

public class DepositLogList {
    private int count;
    private List<Deposit> datas;

    public int getCount() {
        return count;
    }

    public List<Deposit> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(List<Deposit> datas) {
        this.datas = datas;
    }
}
