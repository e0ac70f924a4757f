/*
 * Holds a count and a list of MessageItem. count is stored apart from datas, and getDatas returns
 * the stored list itself.
 */
package com.velvalix.app.model;

import java.util.ArrayList;

public class MessageList {
    private int count;
    private ArrayList<MessageItem> datas;

    public int getCount() {
        return count;
    }

    public ArrayList<MessageItem> getDatas() {
        return datas;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatas(ArrayList<MessageItem> datas) {
        this.datas = datas;
    }
}
